/*
 * Sends analytics events through the tracker held by the application object, and writes a debug
 * log line with the same label, category and action when no tracker is available; trackActivity
 * does nothing.
 */
package com.valtaren.weekyplanner.calendar;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.valtaren.weekyplanner.AppClass;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsHelper {
    public static void trackActivity(Activity activity){
    }

    public static void trackEvent(Context ctx,String label,String category,String action){
        try {




            // The application context is cast to AppClass. Any failure here or while sending is
            // caught and only printed, so callers never see an exception from tracking.
            AppClass application = (AppClass) ctx.getApplicationContext();
            Tracker mGaTracker = null;
            mGaTracker = application.getTracker();
            if(mGaTracker==null){
                Log.d("trackernull", label+" - "+category+" - "+action);
            }
            else {
                HitBuilders.EventBuilder event=new HitBuilders.EventBuilder().setLabel(label).setCategory(category).setAction(action);
                mGaTracker.send(event.build());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
