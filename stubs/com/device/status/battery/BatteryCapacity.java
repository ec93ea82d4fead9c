// Stand-in for the device-status library class com.device.status.battery.BatteryCapacity: the design capacity
// in mAh from the platform's PowerProfile (hidden API, read by reflection); 0 when it cannot be read.
package com.device.status.battery;

import android.content.Context;

public class BatteryCapacity {

    public static double getCapacity(Context context) {
        try {
            Class<?> profile = Class.forName("com.android.internal.os.PowerProfile");
            Object instance = profile.getConstructor(Context.class).newInstance(context);
            return (Double) profile.getMethod("getBatteryCapacity").invoke(instance);
        } catch (Throwable e) {
            return 0;
        }
    }
}
