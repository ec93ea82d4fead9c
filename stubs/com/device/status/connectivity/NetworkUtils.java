// Stand-in for the device-status library class com.device.status.connectivity.NetworkUtils: Wi-Fi and hotspot state from WifiManager
// (the hotspot query is a hidden API, read by reflection; false when it cannot be read).
package com.device.status.connectivity;

import android.content.Context;
import android.net.wifi.WifiManager;

public class NetworkUtils {

    public static boolean isWifiEnabled(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager != null && manager.isWifiEnabled();
    }

    public static boolean isWifiApEnabled(Context context) {
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return (Boolean) WifiManager.class.getMethod("isWifiApEnabled").invoke(manager);
        } catch (Throwable e) {
            return false;
        }
    }
}
