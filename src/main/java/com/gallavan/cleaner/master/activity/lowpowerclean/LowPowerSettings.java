/*
 * Keeps the low-power clean settings in one named preference store: the on/off switch, the time
 * before which the card stays hidden, and a one-time new-user flag. A single shared instance opens
 * the store in its constructor, and each write calls apply.
 */
package com.gallavan.cleaner.master.activity.lowpowerclean;

import com.gallavan.cleaner.master.engine.ad.AdController;
import com.gallavan.cleaner.master.engine.db.PreferenceHelper;
import com.gallavan.cleaner.master.engine.statistics.StatisticsUploader;
import com.gallavan.cleaner.master.entity.model.CommonStatisticsBean;

/**
 * 低电清理设置：开关、下次显示时间、新用户标记
 */
public class LowPowerSettings {
    public static final String PREF_NAME = "low_power_clean_control_conf";

    private static final String KEY_LOW_POWER_CLEAN_SWITCH = "low_power_clean_switch_key";
    private static final String KEY_LOW_POWER_CLEAN_SHOW_NEXT_TIME = "key_low_power_clean_next_show_time";

    private static final String KEY_LOW_POWER_CLEAN_NEW_USER = "key_low_power_clean_new_user";

    protected static volatile LowPowerSettings instance = null;
    private PreferenceHelper prefs;

    public static LowPowerSettings getInstance() {
        if (instance == null) {
            synchronized (LowPowerSettings.class) {
                if (instance == null) {
                    instance = new LowPowerSettings();
                }
            }
        }

        return instance;
    }

    public LowPowerSettings() {
        if (prefs == null) {
            prefs = PreferenceHelper.getInstance().openPrefs(PREF_NAME);
        }

    }

    public boolean isAdAvailable() {
        return AdController.getInstance().isLowBatteryAdAllowed();
    }

    public boolean isSwitchOn() {
        // Until the user sets the switch, it follows whether AdController allows the low-battery
        // ad, so this default can change between calls.
        return prefs.getBoolean(KEY_LOW_POWER_CLEAN_SWITCH, isAdAvailable());
    }

    public void setSwitchOn(boolean on) {
        if (on) {
            // 设置提醒开关(关闭再开启状态)
            StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean("t000_lowpower_reopen"));
        }
        prefs.putBoolean(KEY_LOW_POWER_CLEAN_SWITCH, on);
        prefs.apply();
    }

    public boolean isTimeToShow() {
        // With no stored time, the default is one millisecond before now, so an unset value counts
        // as time to show.
        long nextAlarmTime = prefs.getLong(KEY_LOW_POWER_CLEAN_SHOW_NEXT_TIME, System.currentTimeMillis() - 1);
        long current = System.currentTimeMillis();//毫秒数
        return current >= nextAlarmTime;
    }
    public boolean consumeNewUserFlag() {
        // Returns true only while the stored flag is absent or true. It then writes false at once,
        // so every later call returns false.
        boolean isNewUser = prefs.getBoolean(KEY_LOW_POWER_CLEAN_NEW_USER, true);
        if (isNewUser) {
            prefs.putBoolean(KEY_LOW_POWER_CLEAN_NEW_USER, false);
            prefs.apply();
        }
        return isNewUser;
    }
}
