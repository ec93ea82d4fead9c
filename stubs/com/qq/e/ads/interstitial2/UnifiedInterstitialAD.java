// Stand-in for the GDT ad SDK class com.qq.e.ads.interstitial2.UnifiedInterstitialAD: a load reports it received.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        // Receives at once; the real SDK loads asynchronously.
        listener.onADReceive();
    }
}
