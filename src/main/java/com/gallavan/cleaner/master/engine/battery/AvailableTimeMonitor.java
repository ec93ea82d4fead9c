/*
 * Keeps one shared snapshot of the device's power-relevant switches and turns it into an estimated
 * remaining battery time, posted on the default EventBus. The switches are Wi-Fi or hotspot,
 * mobile data, airplane mode, screen brightness, Bluetooth, auto-sync and GPS, together with
 * battery level and capacity. The constructor reads the starting state, then registers a receiver;
 * each broadcast updates one cached field and runs computeAvailableTime followed by
 * sendAvailableTime. refresh runs the same pair on demand. release unregisters the receiver and
 * clears the singleton, so the next getInstance builds a new one. extendTime reports the size of
 * the last change between accepted estimates.
 */
package com.gallavan.cleaner.master.engine.battery;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.base.AppInitializer;
import com.gallavan.cleaner.master.entity.model.SwitcherWeightTable;
import com.gallavan.cleaner.master.entity.msg.battery.AvailableTimeEvent;
import com.gallavan.cleaner.master.util.AvailableTimeCalculator;
import com.gallavan.cleaner.master.util.CleanStats;
import com.gallavan.cleaner.master.util.LogUtil;
import com.device.status.battery.BatteryCapacity;
import com.device.status.battery.BatteryInfo;
import com.device.status.connectivity.AirplaneUtils;
import com.device.status.connectivity.BluetoothUtils;
import com.device.status.connectivity.GpsUtils;
import com.device.status.connectivity.MobileDataUtils;
import com.device.status.connectivity.NetworkUtils;
import com.device.status.settings.AutoSyncUtils;
import com.device.status.settings.BrightnessUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Map;

/**
 * Lazily created singleton; appContext is the static context inherited from AppInitializer and
 * must be set before the constructor runs, which getInstance ensures.
 */
public class AvailableTimeMonitor extends AppInitializer {
    private static AvailableTimeMonitor instance = null;

    private int estimatedTime;
    /**
     * Stored as an absolute value, so a drop in the estimate is reported the same way as a gain.
     */
    private int extendTime;//extend time = difference between last time and current time
    /**
     * Last accepted estimate; 0 means none has been accepted yet, in which case the next send
     * stores its time without touching extendTime.
     */
    private int availableTime;
    /**
     * Set only by the kill-process broadcast and kept until the next one, so once true every later
     * estimate, from any broadcast, is scaled by scaleByBattery.
     */
    private boolean deepClean = false;
    /**
     * Starts at -1, below any real level, so the first battery broadcast always recomputes.
     */
    private int lastBatteryLevel = -1;

    private int batteryLevel;
    private int networkType;
    /**
     * The switch fields are 1 for on and 0 for off when set by loadInitialState; some broadcast
     * branches copy the intent extra as it comes.
     */
    private int wifiEnabled;
    private int mobileDataEnabled;
    private int phoneStateOn;
    /**
     * -2 marks automatic brightness; otherwise it holds the value from
     * BrightnessUtils.getBrightness.
     */
    private int screenBrightness;
    private int bluetoothOn;
    private int autoSyncOn;
    private int gpsOn;
    private double batteryCapacity;
    /**
     * Starts at 0, so the first gap measured against it always exceeds 5 s.
     */
    private long lastSendTime;

    private StatusReceiver statusReceiver;

    /**
     * Fields are loaded before registering because ACTION_BATTERY_CHANGED is sticky: registering
     * delivers the current battery intent to the receiver, which computes and posts the first
     * estimate from these values.
     */
    private AvailableTimeMonitor() {
        availableTime = 0;
        extendTime = 0;

        loadInitialState();
        statusReceiver = new StatusReceiver();
        registerReceivers();
    }

    /**
     * The custom actions carry their new state in the "com.powerx.system.STATUS" extra; the
     * kill-process action carries its own extras.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.powerx.system.GO_ACTION_WIFI_CHANGED");
        filter.addAction("com.powerx.system.GO_ACTION_GPRS_CHANGED");
        filter.addAction("com.powerx.system.GO_ACTION_AIRPLANE_CHANGED");
        filter.addAction("com.powerx.system.GO_ACTION_SCREEN_BRIGHTNESS_CHANGED");
        filter.addAction("com.powerx.system.GO_ACTION_BLUETOOTH_CHANGED");
        filter.addAction("com.powerx.system.GO_ACTION_AUTOSYNC_CHANGED");
        filter.addAction("com.powerx.system.GO_ACTION_GPS_CHANGED");
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction("com.blue.battery.ACTION_KILL_PROCESS_FINISH");
        appContext.registerReceiver(statusReceiver, filter);
    }

    public static AvailableTimeMonitor getInstance() {
        if (appContext == null)
            appContext = XuebaoGlobalApp.getAppContext();

        if (instance == null)
            instance = new AvailableTimeMonitor();

        return instance;
    }

    /**
     * After release no further broadcasts reach this object; getInstance then builds a fresh
     * instance with a newly read state snapshot.
     */
    @Override
    public void release() {
        super.release();
        if (statusReceiver != null) {
            appContext.unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
        instance = null;
    }

    private void loadInitialState() {

        networkType = CleanStats.getNetworkType(appContext);
        batteryLevel = BatteryInfo.getLevel(appContext);

        wifiEnabled = 0;
        // Wi-Fi counts as on when either the station or the hotspot is enabled.
        if (NetworkUtils.isWifiEnabled(appContext) ||
                NetworkUtils.isWifiApEnabled(appContext))
            wifiEnabled = 1;

        mobileDataEnabled = 0;
        if (MobileDataUtils.getMobileDataStatus(appContext))
            mobileDataEnabled = 1;

        // Inverse of airplane mode: 1 means the phone radio is on.
        phoneStateOn = 1;
        if (AirplaneUtils.isAirplaneModeOn(appContext))
            phoneStateOn = 0;

        if (BrightnessUtils.isAutoBrightness(appContext))    // AUTO screen
            screenBrightness = -2;
        else
            screenBrightness = BrightnessUtils.getBrightness(appContext);

        bluetoothOn = 0;
        int bluetoothState = BluetoothUtils.getState(appContext);
        if (bluetoothState == BluetoothAdapter.STATE_ON
                || bluetoothState == BluetoothAdapter.STATE_TURNING_ON)
            bluetoothOn = 1;

        autoSyncOn = 0;
        if (AutoSyncUtils.isAutoSyncEnabled(appContext))
            autoSyncOn = 1;

        gpsOn = 0;
        if (GpsUtils.isGpsEnabled(appContext))
            gpsOn = 1;

        batteryCapacity = BatteryCapacity.getCapacity(appContext);
        // Capacities above 10000 or not positive are replaced by 8.0 before reaching the
        // calculator.
        if (batteryCapacity > 10000 || batteryCapacity <= 0)
            batteryCapacity = 8.0;
    }

    /**
     * Feeds every cached field and the per-switch weight list to AvailableTimeCalculator; the
     * scaling below applies only after a deep clean.
     */
    private int computeAvailableTime(Context context) {
// collect state of various statuses
        ArrayList<Map<String, Double>> levelPerMinList = SwitcherWeightTable.getSwitcherLevelPerMinList(context);

        int availableTime = AvailableTimeCalculator.calculate(context,
                batteryLevel, networkType,
                wifiEnabled, mobileDataEnabled, phoneStateOn, bluetoothOn,
                autoSyncOn, screenBrightness, batteryCapacity, gpsOn,
                levelPerMinList);

        if (deepClean)
            availableTime = scaleByBattery(availableTime);

        return availableTime;
    }

    /**
     * Multiplies by 1.1 raised to level/100, truncates and adds 1: at level 50 an estimate of 300
     * becomes (int)(300 × 1.0488) + 1 = 315; at level 100 the factor is 1.1, and at level 0 the
     * result is one more than the input.
     */
    private int scaleByBattery(int availableTime) {
        return (int) (availableTime * Math.pow(1.1, batteryLevel / 100.0f)) + 1;
    }

    /**
     * -1 as killedAppSize marks an update not caused by a clean.
     */
    private void updateAvailableTime(int estimatedTime) {
        sendAvailableTime(estimatedTime, -1);
    }

    /**
     * Updates availableTime and extendTime only when more than 5 s have passed since the previous
     * send, but posts the new time either way. Example: accepted 300, new 320 after 6 s gives
     * extendTime 20 and accepted 320; the same 320 after 2 s keeps 300 and the old extendTime.
     * lastSendTime is refreshed on every call after the first, so updates arriving less than 5 s
     * apart keep extendTime frozen.
     */
    private void sendAvailableTime(int time, int killedAppSize) {
        if (availableTime == 0) {
            availableTime = time;
        } else {
            if ((System.currentTimeMillis() - lastSendTime) > 5000) {
                extendTime = Math.abs(time - availableTime);
                availableTime = time;
            }
            lastSendTime = System.currentTimeMillis();
        }
        AvailableTimeEvent msg =
                new AvailableTimeEvent();
        msg.setTime(time);
        msg.setExtendTime(extendTime);
        msg.setKilledAppSize(killedAppSize);
        EventBus.getDefault().post(msg);
        LogUtil.debug("sh", "sendAvailableTime: " + time + ", extendTime: " + extendTime);
    }

    /**
     * Recomputes from the cached fields without re-reading device state.
     */
    public void refresh() {
        estimatedTime = computeAvailableTime(appContext);
        updateAvailableTime(estimatedTime);
    }

    /**
     * Each branch changes one cached field from its broadcast, then recomputes and posts.
     */
    private class StatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Re-read for every broadcast, including battery broadcasts that end up returning
            // early.
            networkType = CleanStats.getNetworkType(appContext);
            if (action.equals("com.powerx.system.GO_ACTION_WIFI_CHANGED")) {
                // A missing extra defaults to WIFI_STATE_UNKNOWN and counts as off; ENABLING
                // already counts as on.
                int wifiState = intent.getIntExtra("com.powerx.system.STATUS",
                        WifiManager.WIFI_STATE_UNKNOWN);
                if (wifiState == WifiManager.WIFI_STATE_ENABLED
                        || wifiState == WifiManager.WIFI_STATE_ENABLING)
                    wifiEnabled = 1;
                else
                    wifiEnabled = 0;

                estimatedTime = computeAvailableTime(context);
                updateAvailableTime(estimatedTime);
                LogUtil.debug("sh", "Wi-Fi: " + wifiEnabled);
            } else if (action.equals("com.powerx.system.GO_ACTION_GPRS_CHANGED")) {
                // The extra is copied as it comes; a missing extra counts as off.
                mobileDataEnabled = intent.getIntExtra("com.powerx.system.STATUS", 0);

                estimatedTime = computeAvailableTime(context);
                updateAvailableTime(estimatedTime);
                LogUtil.debug("sh", "MobileData: " + mobileDataEnabled);
            } else if (action.equals("com.powerx.system.GO_ACTION_AIRPLANE_CHANGED")) {
                // Only the value 1 means airplane mode is on; anything else, including a missing
                // extra, sets the radio flag on.
                int airplaneMode = intent.getIntExtra("com.powerx.system.STATUS", 0);
                if (airplaneMode == 1)
                    phoneStateOn = 0;
                else
                    phoneStateOn = 1;

                estimatedTime = computeAvailableTime(context);
                updateAvailableTime(estimatedTime);
                LogUtil.debug("sh", "PhoneState: " + phoneStateOn);
            } else if (action.equals("com.powerx.system.GO_ACTION_SCREEN_BRIGHTNESS_CHANGED")) {
                // No recompute or post happens when BrightnessUtils reports no change.
                if (BrightnessUtils.hasBrightnessChanged(context)) {
                    if (BrightnessUtils.isAutoBrightness(context))
                        screenBrightness = -2; // auto brightness
                    else {
                        screenBrightness = BrightnessUtils.getBrightness(context);
                    }

                    estimatedTime = computeAvailableTime(context);
                    updateAvailableTime(estimatedTime);
                    LogUtil.debug("sh", "ScreenBrightness: " + screenBrightness);
                }
            } else if (action.equals("com.powerx.system.GO_ACTION_BLUETOOTH_CHANGED")) {
                // invoke when bluetooth is changed
                int state = intent.getIntExtra("com.powerx.system.STATUS", 0);
                // TURNING_ON counts as on, as in loadInitialState.
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_TURNING_ON)
                    bluetoothOn = 1;    //on
                else
                    bluetoothOn = 0;    //off

                estimatedTime = computeAvailableTime(context);
                updateAvailableTime(estimatedTime);
                LogUtil.debug("sh", "BlueTooth: " + bluetoothOn);
            } else if (action.equals("com.powerx.system.GO_ACTION_AUTOSYNC_CHANGED")) {
                // invoked when auto-sync is changed
                autoSyncOn = intent.getIntExtra("com.powerx.system.STATUS", 0);

                estimatedTime = computeAvailableTime(context);
                updateAvailableTime(estimatedTime);
                LogUtil.debug("sh", "AutoSync: " + autoSyncOn);
            } else if (action.equals("com.powerx.system.GO_ACTION_GPS_CHANGED")) {
                gpsOn = intent.getIntExtra("com.powerx.system.STATUS", 0);

                estimatedTime = computeAvailableTime(context);
                updateAvailableTime(estimatedTime);
                LogUtil.debug("sh", "GPS: " + gpsOn);
            } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // The level is read through BatteryInfo, not from this intent's extras; an
                // unchanged level returns before any recompute.
                int level = BatteryInfo.getLevel(context);
                if (lastBatteryLevel == level)
                    return;

                batteryLevel = level;
                lastBatteryLevel = level;

                estimatedTime = computeAvailableTime(context);
                updateAvailableTime(estimatedTime);
            } else if (action.equals("com.blue.battery.ACTION_KILL_PROCESS_FINISH")) {
                // killedAppSize goes only into this event, while deepClean keeps its value for
                // later broadcasts.
                int killedAppSize = intent.getIntExtra("kill_app_size", 0);
                deepClean = intent.getBooleanExtra("com.blue.battery.EXTRA_IS_DEEP_CLEAN", false);

                estimatedTime = computeAvailableTime(context);

                // extendTime is set here without the 5 s gate, so a clean's gain is shown even
                // right after another update. lastSendTime is refreshed too, so sendAvailableTime
                // keeps that gain and does not recompute it from the equal times.
                if (availableTime == 0) {
                    // With no earlier estimate the time is stored here, so sendAvailableTime takes
                    // its else branch and, if more than 5 s have passed since lastSendTime, sets
                    // extendTime to 0.
                    availableTime = estimatedTime;
                } else {
                    extendTime = Math.abs(estimatedTime - availableTime);
                    availableTime = estimatedTime;
                    lastSendTime = System.currentTimeMillis();
                }
                sendAvailableTime(estimatedTime, killedAppSize);
            }
        }
    }
}
