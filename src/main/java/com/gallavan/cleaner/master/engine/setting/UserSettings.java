/*
 * Stores the user's feature switches as booleans in one preference file. Each setter writes its
 * key and commits at once, and each getter reads with a default of true, so a switch the user
 * never touched counts as on.
 */
package com.gallavan.cleaner.master.engine.setting;

import com.gallavan.cleaner.master.engine.db.PreferenceHelper;

public class UserSettings {

    /**
     * These key strings are what is stored on disk; renaming one leaves earlier saved values
     * behind, and the getter falls back to its default.
     */
    private static final String KEY_USER_SETTING_IS_SHOW_HIGH_TEMP_PROMPT = "key_user_setting_is_show_high_temp_prompt";

    private static final String KEY_USER_SETTING_IS_SHOW_POWER_NEWS_PAPER = "key_user_setting_is_show_power_news_paper";

    private static final String KEY_USER_SETTING_IS_LAUNCHER_CHARGE_STATUS = "key_user_setting_is_launcher_charge_status";

    private static final String KEY_USER_SETTING_IS_SHOW_CHARGE_LOCKER = "key_user_setting_is_show_charge_locker";


    /**
     * 将用户是否开启高温预警这个选项共享到本地文件
     *
     * @param showHighTempPrompt true代表开启，false代表关闭
     */
    public static void setShowHighTempPrompt(boolean showHighTempPrompt) {
        saveBoolean(KEY_USER_SETTING_IS_SHOW_HIGH_TEMP_PROMPT, showHighTempPrompt);
    }

    /**
     * 判断用户是否开启高温预警
     */
    public static boolean isShowHighTempPrompt() {
        return getBoolean(KEY_USER_SETTING_IS_SHOW_HIGH_TEMP_PROMPT, true);
    }

    /**
     * 保存启动器充电状态开关
     */
    public static void setLauncherChargeStatus(boolean canLauncherFinishCharge) {
        saveBoolean(KEY_USER_SETTING_IS_LAUNCHER_CHARGE_STATUS, canLauncherFinishCharge);
    }

    /**
     * 判断启动器充电状态开关是否开启
     */
    public static boolean isLauncherChargeStatus() {
        return getBoolean(KEY_USER_SETTING_IS_LAUNCHER_CHARGE_STATUS, true);
    }

    /**
     * 将用户是否开启省电快报这个选项共享到本地文件
     *
     * @param showPowerNewsPaper true代表开启，false代表关闭
     */
    public static void setShowPowerNewsPaper(boolean showPowerNewsPaper) {
        saveBoolean(KEY_USER_SETTING_IS_SHOW_POWER_NEWS_PAPER, showPowerNewsPaper);
    }

    /**
     * 判断用户是否开启省电快报功能
     */
    public static boolean isShowPowerNewsPaper() {
        return getBoolean(KEY_USER_SETTING_IS_SHOW_POWER_NEWS_PAPER, true);
    }

    /**
     * 将用户是否开启充电锁屏这个选项共享到本地文件
     *
     * @param showChargeLocker true代表开启，false代表关闭
     */
    public static void setShowChargeLocker(boolean showChargeLocker) {
        saveBoolean(KEY_USER_SETTING_IS_SHOW_CHARGE_LOCKER, showChargeLocker);
    }

    /**
     * 判断用户是否开启充电锁屏
     */
    public static boolean isShowChargeLocker() {
        return getBoolean(KEY_USER_SETTING_IS_SHOW_CHARGE_LOCKER, true);
    }

    /**
     * Opens the prefs file by name on each call instead of holding it, so setters and getters
     * share nothing but that file name.
     */
    public static void saveBoolean(String key, boolean value) {
        PreferenceHelper prefs = PreferenceHelper.getInstance().openPrefs("sp_user_setting");
        prefs.putBoolean(key, value);
        // commit is called after each single put, so every setter writes on its own.
        prefs.commit();

    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        // defaultValue is returned when the key has never been saved.
        return PreferenceHelper.getInstance().openPrefs("sp_user_setting").getBoolean(key, defaultValue);
    }
}
