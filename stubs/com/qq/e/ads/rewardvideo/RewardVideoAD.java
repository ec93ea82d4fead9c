// Stand-in for the GDT ad SDK class com.qq.e.ads.rewardvideo.RewardVideoAD: a load reports it loaded.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

public class RewardVideoAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        // Loads at once; the real SDK loads asynchronously.
        listener.onADLoad();
    }
}
