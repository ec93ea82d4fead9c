// Stand-in for the Toutiao (Pangle) ad SDK class com.bytedance.sdk.openadsdk.TTAdNative: a native load answers with one plain stand-in ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always one ad, whatever adCount, and never onError.
                listener.onNativeAdLoad(Collections.singletonList(new TTNativeAd(context, String.valueOf(slot.getCodeId()))));
            }
        });
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(java.util.List<TTNativeAd> ads);
    }
}
