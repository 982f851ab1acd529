/*
 * Stand-in for the Google Mobile Ads interstitial, which no registry here serves: it serves no
 * ad; each request is only written to the log, so its listener is never told of a loaded ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Kept by no one: no ad is ever loaded, so the listener has nothing to be told. */
    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
        // This only logs, while the real InterstitialAd fetches an ad and then calls onAdLoaded.
        Log.i(AdRequest.TAG, "interstitial requested for " + adUnitId + ": no ad served");
    }

    public void show() {
        Log.i(AdRequest.TAG, "no interstitial to show");
    }
}
