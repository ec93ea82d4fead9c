/*
 * Reads and writes user switches kept in the "sp_tool_user" preferences, turning stored integers
 * and times into yes/no answers. The two flags count as on only for one exact stored value, with
 * -1 as the default when nothing is stored. The boost-icon check compares the time since the last
 * recordBoostIconShown with a stored interval in minutes, so recording restarts the window that
 * shouldShowBoostIcon measures.
 */
package com.gallavan.cleaner.master.engine.ad;

import com.gallavan.cleaner.master.engine.db.PreferenceHelper;
import com.gallavan.cleaner.master.util.LogUtil;

/**
 * 广告设置模块
 */
public class AdSettings {

    private AdSettings() {
    }

    public static AdSettings getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * 获取扫描间隔
     */
    public int getScanInterval() {
        // Falls back to 10 when nothing has been stored.
        return PreferenceHelper.getInstance().openPrefs("sp_tool_user").getInt("com.blue.battery.EXTRA_SCAN_INTERVAL", 10);
    }

    /**
     * 是否展示应用内耗电日报提醒页入口
     *
     * @return true:展示 false:不展示
     */
    public boolean shouldShowConsumptionReminder() {
        int value = PreferenceHelper.getInstance().openPrefs("sp_tool_user", 0).getInt("key_is_show_consumption_reminder", -1);
        // Only a stored 1 turns the entry on; the -1 default and any other value mean off.
        boolean show = value == 1;
        if (show) {
            LogUtil.verbose("手机专业清道夫", "是否展示应用内耗电日报提醒页入口: 展示");
        } else {
            LogUtil.verbose("手机专业清道夫", "是否展示应用内耗电日报提醒页入口: 不展示");
        }
        return show;
    }


    /**
     * 是否开启CPU降温
     *
     * @return true:开启 false:不开启
     */
    public boolean shouldEnableCpuCool() {
        int value = PreferenceHelper.getInstance().openPrefs("sp_tool_user", 0).getInt("key_is_enable_cpu_cool", -1);
        // Only the exact value 100 enables it; a stored 1, for example, leaves it off.
        boolean show = value == 100;
        if (show) {
            LogUtil.verbose("手机专业清道夫", "是否展示应用内耗电日报提醒页入口: 展示");
        } else {
            LogUtil.verbose("手机专业清道夫", "是否展示应用内耗电日报提醒页入口: 不展示");
        }
        return show;
    }


    public boolean shouldShowBoostIcon() {
        PreferenceHelper spUser = PreferenceHelper.getInstance().openPrefs("sp_tool_user", 0);
        final int DEFAULT_SHORTCUT_BOOST_TIME = 3; // 快捷方式加速时间间隔默认3分钟
        int shortcutBoostTime = spUser.getInt("key_boost_icon_time", DEFAULT_SHORTCUT_BOOST_TIME);
        long lastShortcutBoostTime = spUser.getLong("key_last_shortcut_boost_time", 0L);
        long currTime = System.currentTimeMillis();
        // The interval is in minutes. The default 3 gives 3 * 60 * 1000 = 180,000 ms, so the check
        // passes once 3 minutes have passed since the last record. With no record the last time is
        // 0, so it passes on first use.
        if (currTime - lastShortcutBoostTime >= shortcutBoostTime * 60 * 1000) {
            LogUtil.verbose("手机专业清道夫", "Boost Icon：超过清理间隔" + shortcutBoostTime + "分钟");
            return true;
        } else {
            LogUtil.verbose("手机专业清道夫", "Boost Icon：未超过清理间隔" + shortcutBoostTime + "分钟");
            return false;
        }
    }

    public void recordBoostIconShown() {
        PreferenceHelper spUser = PreferenceHelper.getInstance().openPrefs("sp_tool_user", 0);
        // This saved time restarts the interval that shouldShowBoostIcon counts from.
        spUser.putLong("key_last_shortcut_boost_time", System.currentTimeMillis());
        spUser.apply();
    }

    private static final class InstanceHolder {
        private static final AdSettings INSTANCE = new AdSettings();
    }
}
