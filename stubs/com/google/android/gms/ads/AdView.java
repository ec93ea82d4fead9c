// Stand-in for the Google Mobile Ads class com.google.android.gms.ads.AdView: a plain view; a load reports it loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener = new AdListener();

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Succeeds at once, unlike the real view, which loads asynchronously.
        listener.onAdLoaded();
    }
}
