/*
 * Stand-in for the Google Mobile Ads SDK, which no package registry here serves. It serves no ad:
 * it only lets the free edition's ad code run. Only the members that the free logic calls.
 */
package com.google.android.gms.ads;

/**
 * Receives the ad lifecycle callbacks; every callback does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
