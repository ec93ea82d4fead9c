/*
 * Tracks install facts in one preference file. onAppStart consumes a one-time first-launch flag,
 * saving version code 1 and the install time on that launch, and on later launches checks whether
 * the user counts as upgraded. The saved install time drives the day count.
 */
package com.gallavan.cleaner.master.engine.user;

import com.gallavan.cleaner.master.engine.abtest.ABTest;
import com.gallavan.cleaner.master.engine.db.PreferenceHelper;

/**
 * 跟踪用户安装信息
 */
public class UserInstallTracker {

    private UserInstallTracker() {
    }

    public static UserInstallTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final UserInstallTracker INSTANCE = new UserInstallTracker();
    }

    public void onAppStart() {
        // consumeFirstLaunch flips the flag, so this branch runs on one launch only.
        if (consumeFirstLaunch()) {
            // 如果是第一次启动, 则表明是首次安装的全新用户
            saveInstallVersion();
            saveInstallTime();
        } else {
            // 如果非第一次启动, 需要判断是否为升级用户
            if (isUpgradeUser()) {
                markUpgradeUser();
            }
        }
    }

    /**
     * 判断本次是否为升级用户
     */
    public boolean isUpgradeUser() {
        PreferenceHelper prefs = PreferenceHelper.getInstance().openPrefs("sp_tool_user");
        int installVersionCode = prefs.getInt("key_user_install_version_code", 1);
        // True only if the stored version code is below 1; the value saveInstallVersion writes and
        // the default are both 1, which give false.
        return 1 > installVersionCode;
    }

    /**
     * 标记本次是升级用户
     */
    public void markUpgradeUser() {
        // 标记ABTest为升级用户
        ABTest.getInstance().setUpgradeUser();
    }

    /**
     * 保存当前的安装版本号
     */
    public void saveInstallVersion() {
        PreferenceHelper prefs = PreferenceHelper.getInstance().openPrefs("sp_tool_user");
        prefs.putInt("key_user_install_version_code", 1);
        prefs.commit();
    }

    /**
     * 保存用户安装的时间
     */
    private void saveInstallTime() {
        long now = System.currentTimeMillis();
        PreferenceHelper prefs = PreferenceHelper.getInstance().openPrefs("sp_tool_user");
        prefs.putLong("key_user_install_time", now);
        prefs.commit();
    }

    /**
     * 获取安装时间
     */
    public long getInstallTime() {
        PreferenceHelper prefs = PreferenceHelper.getInstance().openPrefs("sp_tool_user");
        // With no saved time the current time is returned, so the install looks brand new.
        return prefs.getLong("key_user_install_time", System.currentTimeMillis());
    }

    /**
     * 获取安装天数<p/>
     * <p>注意:刚安装不足1天算1天,如果3天零2小时算成4天</p>
     */
    public int getInstallDays() {
        PreferenceHelper prefs = PreferenceHelper.getInstance().openPrefs("sp_tool_user");
        long installTime = prefs.getLong("key_user_install_time", System.currentTimeMillis());
        long dayDiff = System.currentTimeMillis() - installTime;
        // Whole days elapsed plus one: 3 days 2 hours gives 3 + 1 = 4, under a day gives 1; a
        // clock set back can make the value zero or less, which is raised to 1.
        int days = (int) (dayDiff / (1000 * 3600 * 24) + 1);
        if (days <= 0) {
            days = 1;
        }
        return days;
    }

    /**
     * 消费第一次启动标记：表示用户第一次启动了应用，这个过程只发生一次，以后再调用就会返回<code>false</code>
     *
     * @return {@code true}表示是第一次启动
     */
    public boolean consumeFirstLaunch() {
        PreferenceHelper prefs = PreferenceHelper.getInstance().openPrefs("sp_tool_user");
        // Defaults to true, so the first read on a fresh install returns true and writes false
        // right away.
        boolean isFirst = prefs.getBoolean("key_user_is_first_in", true);
        if (isFirst) {
            prefs.putBoolean("key_user_is_first_in", false);
            prefs.commit();
            return true;
        }
        return false;
    }
}
