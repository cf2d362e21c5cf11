// Stand-in for the AppBrain ad SDK's entry point, which is not available here: getAds() hands out the one
// AdService stand-in.
package com.appbrain;

public class AppBrain {

    private static AdService ads;

    public static synchronized AdService getAds() {
        if (ads == null) {
            ads = new AdService();
        }
        return ads;
    }
}
