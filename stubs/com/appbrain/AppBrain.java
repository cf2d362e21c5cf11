// Stand-in for the AppBrain ad SDK's ad service (AppBrain.getAds(): the offer-wall label and the
// "more apps" offer wall), which is not available here. It only gives a fixed label and logs.
package com.appbrain;

import android.content.Context;
import android.util.Log;

public class d_2 {

    private static d_2 instance;

    public static synchronized d_2 a() {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }

    /** Label of the "more apps" button. */
    public String c(Context context) {
        return "More apps";
    }

    /** Opens the "more apps" offer; the stand-in has none to show. */
    public void b(Context context) {
        Log.i("AppBrain", "more apps offer requested (stand-in: nothing shown)");
    }
}
