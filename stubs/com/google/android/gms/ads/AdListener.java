// Stand-in for Google Mobile Ads, which no reachable registry serves: it serves no ad.
package com.google.android.gms.ads;

/**
 * Ad events to override; the stand-in never loads an ad, so it never calls these.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
