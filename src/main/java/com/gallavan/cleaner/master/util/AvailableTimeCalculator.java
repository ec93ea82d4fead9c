package com.gallavan.cleaner.master.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Remaining battery time in minutes from the level and the drain of each switch that is on.
 */
public class AvailableTimeCalculator {

    /**
     * screenBrightness is 0..255 or -2 for auto (counted as half); batteryCapacity in mAh scales the
     * drain rates, which are for a 3000 mAh battery, when it is readable (1000 mAh or more).
     */
    public static int calculate(Context context, int batteryLevel, int networkType, int wifiEnabled,
                                int mobileDataEnabled, int phoneStateOn, int bluetoothOn, int autoSyncOn,
                                int screenBrightness, double batteryCapacity, int gpsOn,
                                ArrayList<Map<String, Double>> levelPerMinList) {
        Map<String, Double> rates = new HashMap<>();
        for (Map<String, Double> row : levelPerMinList) {
            // Later rows overwrite earlier ones with the same switch name.
            rates.putAll(row);
        }
        // Auto brightness counts as half; a manual 128 also gives about 0.5.
        double brightness = screenBrightness == -2 ? 0.5 : screenBrightness / 255.0;
        // Switch flags are 0 or 1; a rate missing from the table counts as 0.
        double perMin = rate(rates, "base") + phoneStateOn * rate(rates, "phone")
                + wifiEnabled * rate(rates, "wifi") + mobileDataEnabled * rate(rates, "mobile_data")
                + bluetoothOn * rate(rates, "bluetooth") + autoSyncOn * rate(rates, "auto_sync")
                + gpsOn * rate(rates, "gps") + brightness * rate(rates, "brightness");
        // Guards the division: with no known drain the result is 0 minutes.
        if (perMin <= 0) {
            return 0;
        }
        double scale = batteryCapacity >= 1000 ? batteryCapacity / 3000.0 : 1.0;
        // For example level 60, drain 0.2 per minute, 4000 mAh: 60 / 0.2 * 4000 / 3000 = 400
        // minutes, truncated.
        return (int) (batteryLevel / perMin * scale);
    }

    private static double rate(Map<String, Double> rates, String switcher) {
        Double value = rates.get(switcher);
        return value == null ? 0 : value;
    }
}
