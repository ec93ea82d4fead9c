// Stand-in for the device-status library class com.device.status.settings.BrightnessUtils: reads Settings.System brightness.
package com.device.status.settings;

import android.content.Context;
import android.provider.Settings;

public class BrightnessUtils {
    private static String lastSeen;

    public static boolean isAutoBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    /** Manual brightness, 0..255. */
    public static int getBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
    }

    /** True when mode or level differ from what the previous call saw. */
    public static synchronized boolean hasBrightnessChanged(Context context) {
        String now = isAutoBrightness(context) + "/" + getBrightness(context);
        boolean changed = !now.equals(lastSeen);
        lastSeen = now;
        return changed;
    }
}
