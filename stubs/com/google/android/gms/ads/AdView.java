/*
 * Stand-in for Google Mobile Ads' banner AdView (play-services-ads is not served here). It loads nothing: it is a
 * plain light-grey box of the banner's size where the ad would show. No network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(0xFFE0E0E0);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.d("AdView", "loadAd (stand-in, nothing loaded) unit=" + adUnitId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.getWidth() < 0 ? MeasureSpec.getSize(widthMeasureSpec)
                : resolveSize((int) (adSize.getWidth() * density), widthMeasureSpec);
        int height = resolveSize((int) (adSize.getHeight() * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
