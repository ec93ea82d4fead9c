/*
 * Keeps one shared listener on battery and power broadcasts that posts a remaining-charge-time
 * estimate on the default EventBus when the level changes or the charger is plugged or unplugged.
 * While charging, it also stores in ChargingDataTable the seconds taken to climb each level, under
 * the session slot levelPointIndex. After unplugging, a gain of 60 or more levels since startLevel
 * pads both ends of the slot and closes it. A gain of 6 to 59 levels fills gaps and closes the
 * slot only if it already holds 60 points. Slots 0 to 10 can be written; after that recording
 * stops while estimates continue.
 */
package com.gallavan.cleaner.master.engine.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.base.AppInitializer;
import com.gallavan.cleaner.master.entity.model.ChargingDataTable;
import com.gallavan.cleaner.master.entity.msg.battery.ChargingTimeEvent;
import com.gallavan.cleaner.master.util.LogUtil;
import com.device.status.battery.BatteryInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Map;

/**
 * Estimates the remaining charging time and posts it as an event.
 */

public class ChargingTimeMonitor extends AppInitializer {

    /**
     * Level of the last handled battery broadcast; starts at 0, so a first broadcast reporting 0
     * is skipped.
     */
    private int lastReportedLevel;
    private int currentLevel;
    /**
     * Last posted estimate, or -1 when the level is 0xFF or more; refresh reposts it.
     */
    private int chargingTime;

    /**
     * Level at which the last step was recorded; a step is written only when the level is exactly
     * one above it.
     */
    private int lastChargingLevel;

    private ChargeReceiver receiver = new ChargeReceiver();
    /**
     * Milliseconds from elapsedRealtime at plug-in or at the last recorded step.
     */
    private long startTime;
    /**
     * Session slot being filled; starts at 0 for each new instance.
     */
    private int levelPointIndex;

    // recorded at the beginning of discharging process
    private int levelSnapshot;

    // the level of our phone when we start charging
    private int startLevel;

    public static ChargingTimeMonitor instance;

    /**
     * Sets the charge baselines to the current level, registers and posts a first estimate; the
     * sticky battery intent then reaches the receiver, which posts again unless its level equals
     * lastReportedLevel.
     */
    private ChargingTimeMonitor() {
        currentLevel = BatteryInfo.getLevel(appContext);
        startLevel = currentLevel;
        lastChargingLevel = currentLevel;
        startTime = SystemClock.elapsedRealtime();

        registerReceiver();
        updateChargingTime();
    }

    public static ChargingTimeMonitor getInstance() {
        if (appContext == null)
            appContext = XuebaoGlobalApp.getAppContext();

        if (instance == null)
            instance = new ChargingTimeMonitor();

        return instance;
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        appContext.registerReceiver(receiver, filter);
    }

    /**
     * Unregisters and clears the singleton; the next getInstance starts again at slot 0 with new
     * baselines.
     */
    @Override
    public void release() {
        super.release();
        if (receiver != null) {
            appContext.unregisterReceiver(receiver);
            receiver = null;
        }
        instance = null;
    }

    private boolean isCharging() {
        return (BatteryInfo.isPlugged(appContext)
                || BatteryInfo.isCharging(appContext));
    }

    /**
     * Must be called with Intent.BATTERY_ACTION_CHANGED broadcast.
     */
    private void recordLevelPoints() {
        // Once levelPointIndex reaches 11, nothing more is recorded.
        if (levelPointIndex > 10)
            return;

        if (isCharging()) {
            // record the time to be used when the next level comes up
            if (currentLevel - lastChargingLevel == 1) {
                // Seconds since plug-in or the last step: plugged in at 40 and reaching 41 after
                // 90 s stores 90 for level 41. A jump of more than one level writes nothing and
                // leaves both baselines unchanged.
                long now = SystemClock.elapsedRealtime();
                int duration = (int) ((now - startTime) / 1000);
                ChargingDataTable.setLevelPointTime(appContext,
                        levelPointIndex, currentLevel, duration);
                startTime = now;
                lastChargingLevel = currentLevel;
            }
        } else {
            // Runs on every level change while unplugged, so the gain is measured from startLevel
            // to the current, possibly already lower, level.
            levelSnapshot = currentLevel;
            // the difference between startLevel and levelSnapshot represents
            // the possible amount of charge being sucked
            int deltaLevel = levelSnapshot - startLevel;
            // Example: startLevel 20 and a snapshot of 85 give 65; levels 1–20 copy the time of
            // level 21 and levels 86–100 copy the time of level 85, so every level of the slot has
            // a value.
            if (deltaLevel >= 60) {
                int firstLevelTime = ChargingDataTable.getLevelPointTime(appContext,
                        levelPointIndex, startLevel + 1);
                int endLevelTime = ChargingDataTable.getLevelPointTime(appContext,
                        levelPointIndex, levelSnapshot);

                for (int i = 1; i <= startLevel; i++)
                    ChargingDataTable.setLevelPointTime(appContext,
                            levelPointIndex, i, firstLevelTime);

                for (int i = levelSnapshot + 1; i <= 100; i++)
                    ChargingDataTable.setLevelPointTime(appContext,
                            levelPointIndex, i, endLevelTime);

                // Moves on to a fresh slot for the next charge.
                levelPointIndex++;
                // The session is taken; later drops are not measured against its start again.
                startLevel = levelSnapshot;
            } else if (deltaLevel < 60 && deltaLevel >= 6) {
                int levelPointNum = ChargingDataTable.getLevelPointNum(appContext,
                        levelPointIndex);
                if (levelPointNum >= 60) {
                    // For each recorded level i, empty levels below the first recorded one take
                    // its time, and empty levels above the last recorded one take that level's
                    // time. A gap right after i takes the mean of i and the next recorded level:
                    // 80 at level 50 and 100 at level 53, with 51 and 52 empty, set both to 90.
                    for (int i = 1; i <= 100; i++) {
                        if (ChargingDataTable.getLevelPointTime(appContext,
                                levelPointIndex, i) != 0) {
                            // fill in the missing level point
                            if (ChargingDataTable.getLevelPointTime(appContext,
                                    levelPointIndex, 1) == 0) {
                                for (int index = 1; index <= i - 1; index++)
                                    ChargingDataTable.setLevelPointTime(appContext,
                                            levelPointIndex, index,
                                            ChargingDataTable.getLevelPointTime(
                                                    appContext, levelPointIndex, i));
                            }
                            if (ChargingDataTable.getLevelPointTime(appContext,
                                    levelPointIndex, 100) == 0) {
                                for (int index = 99; index >= 1; index--) {
                                    if (ChargingDataTable.getLevelPointTime(appContext,
                                            levelPointIndex, index) != 0) {
                                        for (int j = index + 1; j <= 100; j++)
                                            ChargingDataTable.setLevelPointTime(appContext,
                                                    levelPointIndex, j,
                                                    ChargingDataTable.getLevelPointTime(
                                                            appContext, levelPointIndex, index));
                                        break;
                                    }
                                }
                            }
                            if (ChargingDataTable.getLevelPointTime(appContext,
                                    levelPointIndex, i + 1) == 0) {
                                int pre = ChargingDataTable.getLevelPointTime(
                                        appContext, levelPointIndex, i);
                                for (int index = i + 2; index <= 100; index++) {
                                    if (ChargingDataTable.getLevelPointTime(
                                            appContext, levelPointIndex, index) != 0) {
                                        int next = ChargingDataTable.getLevelPointTime(
                                                appContext, levelPointIndex, index);
                                        for (int j = i + 1; j <= index - 1; j++)
                                            ChargingDataTable.setLevelPointTime(
                                                    appContext, levelPointIndex, j,
                                                    (pre + next) / 2);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    levelPointIndex++;
                    startLevel = levelSnapshot;
                }
            }
        }
    }

    private void updateChargingTime() {
        // Levels of 0xFF or more give -1 instead of an estimate.
        if (currentLevel < 0xFF) {
            ArrayList<Map<String, Integer>> timePerLevelList = ChargingDataTable.getChargingTimeData(appContext);
            chargingTime = ChargeTimeCalculator.estimate(currentLevel, timePerLevelList);
        } else
            chargingTime = -1;

        sendChargingTime(chargingTime);
    }

    private void sendChargingTime(int time) {
        LogUtil.debug("sh", "sendChargingTimeMsg: " + time);
        ChargingTimeEvent msg =
                new ChargingTimeEvent();
        msg.setTime(time);
        EventBus.getDefault().post(msg);
    }

    private class ChargeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (intent.getAction() == null) return;

            final String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                LogUtil.debug("sh", "onReceive: battery changed " + BatteryInfo.getLevel(context));
                currentLevel = BatteryInfo.getLevel(context);
                // Repeated broadcasts at the same level change nothing; the estimate is posted
                // before the step is recorded, and lastReportedLevel is updated last.
                if (currentLevel == lastReportedLevel)
                    return;

                updateChargingTime();
                recordLevelPoints();

                lastReportedLevel = currentLevel;
            } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                LogUtil.debug("sh", "onReceive: power connected" + BatteryInfo.getLevel(context));
                // Resets the step baselines so the first recorded duration is measured from
                // plug-in, and startLevel so the gain after unplugging counts from here.
                currentLevel = BatteryInfo.getLevel(context);
                updateChargingTime();
                startTime = SystemClock.elapsedRealtime();
                startLevel = currentLevel;
                lastChargingLevel = currentLevel;
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                LogUtil.debug("sh", "onReceive: power disconnected " + BatteryInfo.getLevel(context));
                // Uses the cached currentLevel without re-reading it.
                updateChargingTime();
            }
        }
    }

    /**
     * Reposts the cached value without recomputing.
     */
    public void refresh() {
        sendChargingTime(chargingTime);
    }
}
