package com.gallavan.cleaner.master.engine.deepclean;

import com.gallavan.cleaner.master.engine.db.ServerControlConfig;

public class AppLaunchRecord {
    public static void recordLaunch(String packageName) {
        ServerControlConfig.getInstance().setAppCleanTime(packageName, System.currentTimeMillis());
    }

    /**
     * Tells whether more than the interval has passed since the stored clean time.
     */
    public static boolean isLaunchExpired(String packageName, long intervalMillis) {
        return System.currentTimeMillis() - ServerControlConfig.getInstance().getAppCleanTime(packageName) > intervalMillis;
    }
}
