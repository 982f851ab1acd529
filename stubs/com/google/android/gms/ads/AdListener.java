/*
 * Stand-in for the Google Mobile Ads listener, which no registry here serves. The stand-ins
 * serve no ad, so onAdLoaded is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
