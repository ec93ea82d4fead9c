// Stand-in for the device-status library class com.device.status.battery.BatteryInfo: reads the sticky
// ACTION_BATTERY_CHANGED broadcast.
package com.device.status.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryInfo {

    /** The last battery broadcast, or null when there is none. */
    public static Intent getBatteryIntent(Context context) {
        return context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** Charge in percent; from BatteryManager when no broadcast was sent yet (0 when that is unknown too). */
    public static int getLevel(Context context) {
        Intent intent = getBatteryIntent(context);
        if (intent == null) {
            BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            return manager == null ? 0 : Math.max(0, manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return scale > 0 ? level * 100 / scale : level;
    }

    public static boolean isPlugged(Context context) {
        return getPlugged(context) != 0;
    }

    /** BatteryManager.BATTERY_PLUGGED_* of the last broadcast, 0 when unplugged. */
    public static int getPlugged(Context context) {
        Intent intent = getBatteryIntent(context);
        return intent == null ? 0 : intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
    }

    public static boolean isCharging(Context context) {
        Intent intent = getBatteryIntent(context);
        int status = intent == null ? BatteryManager.BATTERY_STATUS_UNKNOWN
                : intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /** Temperature in tenths of a degree Celsius. */
    public static int getTemperature(Context context) {
        Intent intent = getBatteryIntent(context);
        return intent == null ? 0 : intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
    }
}
