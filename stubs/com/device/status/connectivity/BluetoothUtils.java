// Stand-in for the device-status library class com.device.status.connectivity.BluetoothUtils: the adapter state
// (BluetoothAdapter.STATE_OFF when there is no adapter or no permission to ask).
package com.device.status.connectivity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

public class BluetoothUtils {

    public static int getState(Context context) {
        try {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
            return adapter == null ? BluetoothAdapter.STATE_OFF : adapter.getState();
        } catch (SecurityException e) {
            return BluetoothAdapter.STATE_OFF;
        }
    }
}
