// Stand-in for the AppBrain ad SDK's ad service (the offer-wall label and the "more apps" offer wall), which is
// not available here. It only gives a fixed label and logs.
package com.appbrain;

import android.content.Context;
import android.util.Log;

public class AdService {

    /** Label of the "more apps" button. */
    public String getOfferWallButtonLabel(Context context) {
        return "More apps";
    }

    /** Opens the "more apps" offer; the stand-in has none to show. */
    public void showOfferWall(Context context) {
        Log.i("AppBrain", "more apps offer requested (stand-in: nothing shown)");
    }
}
