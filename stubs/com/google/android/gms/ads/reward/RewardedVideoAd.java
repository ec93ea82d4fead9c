// Stand-in for the Google Mobile Ads class com.google.android.gms.ads.reward.RewardedVideoAd: a load reports it loaded.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        // Succeeds at once; real loading is asynchronous.
        if (listener != null) {
            listener.onRewardedVideoAdLoaded();
        }
    }
}
