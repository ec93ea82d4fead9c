package com.gallavan.cleaner.master.util;

/**
 * The app's clock for stored times.
 */
public class AppStateUtils {

    /**
     * Wall-clock milliseconds; it jumps when the device time is changed.
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
