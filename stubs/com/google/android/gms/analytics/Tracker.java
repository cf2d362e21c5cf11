/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics is not served here): it only logs each hit.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    public Tracker() {
    }

    public void send(Map<String, String> params) {
        Log.d("Tracker", "" + params);
    }
}
