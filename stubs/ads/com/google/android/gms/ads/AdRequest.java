/*
 * Stand-in for the Google Mobile Ads SDK, which no package registry here serves. It serves no ad:
 * it only lets the free edition's ad code run. Only the members that the free logic calls.
 */
package com.google.android.gms.ads;

/**
 * A request for an ad; the stand-in carries no targeting.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
