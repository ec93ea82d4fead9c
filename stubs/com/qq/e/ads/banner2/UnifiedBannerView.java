// Stand-in for the GDT ad SDK class com.qq.e.ads.banner2.UnifiedBannerView: a plain view; a load reports it received.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void loadAD() {
        // Receives at once; the real SDK loads asynchronously.
        listener.onADReceive();
    }
}
