package com.gallavan.cleaner.master.util;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUsageReader {

    /**
     * Memory in use in MB (total minus available), the memory a boost can give back from.
     */
    public static int getMemoryUsage(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return (int) ((info.totalMem - info.availMem) / (1024 * 1024));
    }
}
