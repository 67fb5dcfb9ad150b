// Stand-in for Google Mobile Ads, which no reachable registry serves: it serves no ad.
package com.google.android.gms.ads;

/**
 * A request for an ad; the stand-in carries nothing in it.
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
