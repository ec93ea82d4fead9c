// Stand-in for the device-battery library class com.device.battery.util.BatteryUtils: battery level, charger
// and temperature from the sticky battery broadcast.
package com.device.battery.util;

import android.content.Context;
import android.os.BatteryManager;

import com.device.status.battery.BatteryInfo;

public class BatteryUtils {

    public static int getLevel(Context context) {
        return BatteryInfo.getLevel(context);
    }

    public static int getBatteryLevel(Context context) {
        return BatteryInfo.getLevel(context);
    }

    public static boolean isAcCharging(Context context) {
        return BatteryInfo.getPlugged(context) == BatteryManager.BATTERY_PLUGGED_AC;
    }

    public static boolean isUsbCharging(Context context) {
        return BatteryInfo.getPlugged(context) == BatteryManager.BATTERY_PLUGGED_USB;
    }

    /** Tenths of a degree Celsius. */
    public static int getTemperature(Context context) {
        return BatteryInfo.getTemperature(context);
    }
}
