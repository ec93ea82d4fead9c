package com.gallavan.cleaner.master.engine.phonestate;

import android.content.Context;

/**
 * 手机状态上报：记录待上报的次数
 */
public class PhoneStateReporter {
    private static int sPendingCount;

    public static void init(Context context) {
    }

    public static int getPendingCount() {
        return sPendingCount;
    }
}
