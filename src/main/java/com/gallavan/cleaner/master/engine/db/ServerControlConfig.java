/*
 * Caches server-driven settings in the private preferences file "server_control_conf", which is
 * opened once, when the singleton is first requested. Each setter stages its value on
 * PreferenceHelper's shared editor and commits synchronously. Getters return the given default for
 * keys that are absent.
 */
package com.gallavan.cleaner.master.engine.db;

import android.content.Context;

/**
 * 该类用以缓存服务器中的配置信息
 */
public class ServerControlConfig {

    private PreferenceHelper preferences;


    private static final class SingletonHolder {
        private static final ServerControlConfig instance = new ServerControlConfig();
    }

    public static ServerControlConfig getInstance() {
        return SingletonHolder.instance;
    }

    private ServerControlConfig() {
        // Runs inside the first getInstance() call, so the application context must already be set
        // by then.
        preferences = PreferenceHelper.getInstance().openPrefs("server_control_conf", Context.MODE_PRIVATE);
    }
    public int getInt(String key, int defaultValue){
       return preferences.getInt(key,defaultValue);
    }
    /**
     * The write is committed right away.
     */
    public void putLong(String key, long value) {
        preferences.putLong(key,value);
        preferences.commit();
    }
    public void putInt(String key, int value) {
        preferences.putInt(key,value);
        preferences.commit();
    }
    public void putBoolean(String key, boolean value){
        preferences.putBoolean(key,value);
        preferences.commit();
    }
    private long readLong(String key, long defaultValue) {
        return preferences.getLong(key,defaultValue);
    }
    public long getLong(String key, long defaultValue) {
        return readLong(key,defaultValue);
    }

    /**
     * 设置弹窗功能开关
     */
    public void setPopupWindowEnabled(boolean enable) {
        putBoolean("sp_key_popup_window_enable", enable);
    }

    /**
     * 检查弹窗功能开关
     */
    public boolean isPopupWindowEnabled() {
        return preferences.getBoolean("sp_key_popup_window_enable", false);
    }

    /**
     * 设置AB获取数据开关
     */
    public void setAbConfigSwitch(boolean enabled) {
        putBoolean("key_sp_ab_config_switch", enabled);
    }

    /**
     * 返回AB获取数据开关是否开启
     */
    public boolean isAbConfigSwitchOn() {
        return preferences.getBoolean("key_sp_ab_config_switch", false);
    }

    /**
     * 设置用户配置状态
     */
    public void setUserConfigState(int status) {
        putInt("key_sp_user_config_state", status);
    }

    /**
     * 返回用户配置状态
     */
    public int getUserConfigState() {
       return preferences.getInt("key_sp_user_config_state", 0);
    }

    /**
     * Reads the stored count and writes it back plus one; for example, 0 on the first entry
     * becomes 1. The read and the write are separate steps.
     */
    public void incrementEnterCount() {
        int num = getEnterCount();
        putInt("key_enter_count", num+1);
    }

    /**
     * 返回进入次数
     */
    public int getEnterCount() {
        return preferences.getInt("key_enter_count", 0);
    }

    /**
     * 设置应用最后一次清理时间
     */
    public void setAppCleanTime(String pkgName, long time) {
        // The key is the prefix joined directly to the package name, so each app gets its own
        // entry. An app that was never cleaned reads as 0.
        putLong("key_app_clean_prefix" + pkgName, time);
    }

    /**
     * 返回应用最后一次清理时间
     */
    public long getAppCleanTime(String pkgName) {
        return readLong("key_app_clean_prefix" + pkgName, 0);
    }
}
