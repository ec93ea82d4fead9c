// Stand-in for the Google Mobile Ads class com.google.android.gms.ads.MobileAds.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static final RewardedVideoAd REWARDED = new RewardedVideoAd();

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return REWARDED;
    }
}
