// Stand-in for the Google Mobile Ads class com.google.android.gms.ads.InterstitialAd: a load reports it loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener = new AdListener();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Succeeds at once; the real ad loads asynchronously.
        listener.onAdLoaded();
    }
}
