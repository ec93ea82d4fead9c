/*
 * Builds the AdSlot request objects passed to the ad SDK, sizing the express view by request code.
 */
package com.gallavan.cleaner.master.widget.newAd;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.gallavan.cleaner.master.util.ScreenUtil;

public class AdSlotFactory {

    public static AdSlot createAdSlot(int requestCode) {
        int expWidth;
        switch (requestCode) {
            case AdRequestCode.WECHAT_CLEAN:
                // The width is the screen width in dp minus 70. If pxToDp gives 360, the slot is
                // 290 wide; a non-positive result falls back to 330.
                int screenWidth = ScreenUtil.pxToDp(ScreenUtil.getScreenWidth());
                expWidth =  screenWidth - 70;
                if (expWidth <= 0) {
                    expWidth = 330;
                }
                break;
            case AdRequestCode.APP_UNINSTALL:
                expWidth = 300;
                break;
            default: expWidth = 600;
                break;
        }
        return new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expWidth, 0)
                .setImageAcceptedSize(600, 300)
                .build();
    }

    /**
     * Uses fixed sizes for every full-screen request, so no code is needed.
     */
    public static AdSlot createFullScreenAdSlot() {
        return new AdSlot.Builder()
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(1080, 0)
                .setImageAcceptedSize(1080, 1920)
                .build();
    }
}
