// Stand-in for the device-status library class com.device.status.connectivity.AirplaneUtils: reads Settings.Global.
package com.device.status.connectivity;

import android.content.Context;
import android.provider.Settings;

public class AirplaneUtils {

    public static boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }
}
