package com.gallavan.cleaner.master.engine.deepclean;

import com.gallavan.cleaner.master.engine.db.ServerControlConfig;

public class AppLaunchRecord {
    public static void recordLaunch(String packageName) {
        ServerControlConfig.getInstance().setAppCleanTime(packageName, System.currentTimeMillis());
    }

    /**
     * Compares the interval with the stored clean time. Both values must use the same millisecond
     * clock.
     */
    public static boolean isLaunchExpired(String packageName, long intervalMillis) {
        return intervalMillis > ServerControlConfig.getInstance().getAppCleanTime(packageName);
    }
}
