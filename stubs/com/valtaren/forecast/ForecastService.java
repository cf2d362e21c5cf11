// Stand-in for the online daily weather forecast service that fed the month view's weather icons
// (its client code is not in the tree and no network is used here). It answers at once, without
// network, with a fixed forecast that depends only on the date.
package com.valtaren.forecast;

import android.content.Context;

import java.util.Calendar;

public class ForecastService {

    /** Condition codes in the usual forecast-feed ranges: 800 clear, 801-804 clouds, 5xx rain, 6xx snow, 2xx storm, 7xx fog. */
    private static final int[] CYCLE = {800, 802, 500, 804, 800, 211, 741, 801, 600};

    /**
     * Forecast condition codes for the given number of days, from the day of from on.
     * Returns null when no forecast is to be had.
     */
    public static int[] getDailyCodes(Context context, Calendar from, int days) {
        int[] codes = new int[days];
        for (int i = 0; i < days; i++) {
            Calendar c = (Calendar) from.clone();
            c.add(Calendar.DAY_OF_YEAR, i);
            codes[i] = CYCLE[c.get(Calendar.DAY_OF_YEAR) % CYCLE.length];
        }
        return codes;
    }
}
