package com.gallavan.cleaner.master.util;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * CPU temperature reading.
 */
public class TemperatureUtils {

    /**
     * The hottest thermal zone in °C; where the platform exposes none, the battery temperature,
     * which follows the SoC. -1 when neither can be read.
     */
    public static int getCpuTemperature() {
        int max = -1;
        File[] zones = new File("/sys/class/thermal").listFiles();
        for (File zone : zones == null ? new File[0] : zones) {
            try (BufferedReader reader = new BufferedReader(new FileReader(new File(zone, "temp")))) {
                int value = Integer.parseInt(reader.readLine().trim());
                max = Math.max(max, value > 1000 ? value / 1000 : value);
            } catch (Exception e) {
                // not a readable temperature zone
            }
        }
        if (max < 0) {
            Intent battery = XuebaoGlobalApp.getAppContext().registerReceiver(null,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null && battery.hasExtra(BatteryManager.EXTRA_TEMPERATURE)) {
                max = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
            }
        }
        return max;
    }
}
