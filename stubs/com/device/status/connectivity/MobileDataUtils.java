// Stand-in for the device-status library class com.device.status.connectivity.MobileDataUtils: the "mobile_data" global setting.
package com.device.status.connectivity;

import android.content.Context;
import android.provider.Settings;

public class MobileDataUtils {

    public static boolean getMobileDataStatus(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "mobile_data", 0) != 0;
    }
}
