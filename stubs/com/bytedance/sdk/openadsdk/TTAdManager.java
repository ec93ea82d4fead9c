// Stand-in for the Toutiao (Pangle) ad SDK class com.bytedance.sdk.openadsdk.TTAdManager (the project probes this exact name).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
