/*
 * Stand-in for the Google Mobile Ads banner view, which no registry here serves: it keeps the
 * banner's slot in the layout and serves no ad; each request is only written to the log.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // This only logs, while the real AdView fetches and shows a banner.
        Log.i(AdRequest.TAG, "banner requested: no ad served");
    }
}
