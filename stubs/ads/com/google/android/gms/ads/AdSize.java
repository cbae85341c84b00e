/*
 * Stand-in for the Google Mobile Ads SDK, which no package registry here serves. It serves no ad:
 * it only lets the free edition's ad code run. Only the members that the free logic calls.
 */
package com.google.android.gms.ads;

/**
 * Banner size in density-independent pixels.
 */
public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    int getWidthInPixels(float density) {
        return (int) (width * density);
    }

    int getHeightInPixels(float density) {
        return (int) (height * density);
    }
}
