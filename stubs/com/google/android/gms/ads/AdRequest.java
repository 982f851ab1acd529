/*
 * Stand-in for the Google Mobile Ads request, which no registry here serves: a request carries
 * nothing, since the stand-ins serve no ad.
 */
package com.google.android.gms.ads;

public class AdRequest {

    static final String TAG = "Ads";

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
