// Stand-in for the device-status library class com.device.status.settings.AutoSyncUtils.
package com.device.status.settings;

import android.content.ContentResolver;
import android.content.Context;

public class AutoSyncUtils {

    public static boolean isAutoSyncEnabled(Context context) {
        return ContentResolver.getMasterSyncAutomatically();
    }
}
