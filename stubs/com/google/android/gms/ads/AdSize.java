/*
 * Stand-in for Google Mobile Ads' AdSize (play-services-ads is not served here). Only the banner size the code uses.
 */
package com.google.android.gms.ads;

public final class AdSize {
    /** Full width, 50 dp high (phone smart banner). */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Width in dp; -1 = full width. */
    int getWidth() {
        return width;
    }

    /** Height in dp. */
    int getHeight() {
        return height;
    }
}
