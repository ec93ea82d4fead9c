package com.gallavan.cleaner.master.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class PowerUtils {

    /**
     * Percent of the battery used since it was full: 100 minus the current level.
     */
    public static int getPowerPercent(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return 100 - level * 100 / (scale <= 0 ? 100 : scale);
    }
}
