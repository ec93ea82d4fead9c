// Stand-in for the power library class com.common.power.battery.BatteryUtils: the battery level in percent.
package com.common.power.battery;

import android.content.Context;

import com.device.status.battery.BatteryInfo;

public class BatteryUtils {

    public static int getBatteryLevel(Context context) {
        return BatteryInfo.getLevel(context);
    }
}
