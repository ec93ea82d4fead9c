/*
 * Decides whether each notification tag may be shown, and keeps each type's display count and
 * last-display time in the notification_control_conf preferences. Tags map to types 1, 2 and 3.
 * These types key both the preferences and the server settings (switch, split hours, max count and
 * resource limit), and each setting falls back to a built-in default. shouldShowNotification
 * combines the switch, a live resource reading, the split interval and a count that resets daily,
 * while isUnderCountLimit and hasBeenShown read only the stored count. recordDisplay is the write
 * side that these checks read.
 */
package com.gallavan.cleaner.master.engine.notification.engine;

import android.content.Context;

import com.gallavan.cleaner.master.engine.boost.BoostEngine;
import com.gallavan.cleaner.master.engine.db.PreferenceHelper;
import com.gallavan.cleaner.master.engine.db.ServerControlConfig;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.util.MemoryUsageReader;
import com.gallavan.cleaner.master.util.TemperatureUtils;

import java.util.Calendar;

public class NotificationThrottler {
    /**
     * Created on the first getInstance call with that call's context; later calls return it and
     * ignore their argument.
     */
    private static NotificationThrottler instance;
    private Context context;

    public static NotificationThrottler getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationThrottler(context);
        }
        return instance;
    }

    private NotificationThrottler(Context context) {
        this.context = context;
    }

    public boolean shouldShowNotification(String tag) {
        int type = getNotificationType(tag);

        boolean resourceOk = checkResourceLimit(type);
        PreferenceHelper prefs = PreferenceHelper.getInstance().openPrefs("notification_control_conf");
        boolean switchOn = ServerControlConfig.getInstance().getInt("key_notification_switch_" + type, 1) == 1;
        long splitHours = ServerControlConfig.getInstance().getLong("key_notification_split_" + type, getDefaultSplitHours(type));
        long lastTime = prefs.getLong("key_noti_last_time" + type, 0L);
        // Split hours to milliseconds: the type-1 default of 8 gives 28,800,000 ms.
        long intervalMillis = splitHours * 3600000L;
        // With no stored time, lastTime is 0, so the interval always passes on the first check.
        boolean intervalOk = (System.currentTimeMillis() - lastTime) >= intervalMillis;
        int maxCount = ServerControlConfig.getInstance().getInt("key_noti_max_count_prefix_" + type, getDefaultMaxCount(type));
        String countKey = "key_noti_count_" + type;
        // Must run before the count is read. If the last display was before today's midnight the
        // count is stored as 0, which makes maxCount a per-calendar-day limit: shown yesterday at
        // 23:00 with count 1 and max 1, the count resets today and the check can pass.
        resetCountIfStale(prefs, countKey, lastTime);
        int currentCount = prefs.getInt(countKey, 0);
        String typeName = getTypeName(type);

        LogUtil.debug("go_cfg", typeName + "是否满足间隔时间:" + (intervalOk ? "是" : "否"));
        LogUtil.debug("go_cfg", typeName + "显示次数: " + currentCount + " 最大显示次数: " + maxCount);
        LogUtil.debug("go_cfg", typeName + "开关打开:" + (switchOn ? "是" : "否") + " 显示次数 <= 最大显示次数: " + (currentCount < maxCount ? "是" : "否"));

        // All four must hold; a type with no configured switch defaults to on (1).
        return switchOn && resourceOk && intervalOk && currentCount < maxCount;
    }

    /**
     * No interval, resource check or daily reset here, and the limit defaults to 1 for every type.
     * With defaults, a tag passes only while its count is 0 (possibly after a reset by
     * shouldShowNotification).
     */
    public boolean isUnderCountLimit(String tag) {
        int type = getNotificationType(tag);
        PreferenceHelper prefs = PreferenceHelper.getInstance().openPrefs("notification_control_conf");
        int switchVal = ServerControlConfig.getInstance().getInt("key_notification_switch_" + type, 1);
        int maxCount = ServerControlConfig.getInstance().getInt("key_noti_max_count_prefix_" + type, 1);
        String countKey = "key_noti_count_" + type;
        int currentCount = prefs.getInt(countKey, 0);
        String typeName = getTypeName(type);
        LogUtil.debug("go_cfg", typeName + "显示次数: " + currentCount + " 最大显示次数: " + maxCount);
        return switchVal == 1 && currentCount < maxCount;
    }

    public boolean hasBeenShown(String tag) {
        int type = getNotificationType(tag);
        PreferenceHelper prefs = PreferenceHelper.getInstance().openPrefs("notification_control_conf");
        String countKey = "key_noti_count_" + type;
        int currentCount = prefs.getInt(countKey, 0);
        return currentCount > 0;
    }

    /**
     * An unknown tag maps to type -1, whose default is -1 hour, giving -3,600,000 ms unless a
     * server value exists.
     */
    public long getSplitIntervalMillis(String tag) {
        int type = getNotificationType(tag);
        long splitHours = ServerControlConfig.getInstance().getLong("key_notification_split_" + type, getDefaultSplitHours(type));
        return splitHours * 3600000L;
    }

    /**
     * Increments the count and stamps the time in one commit, so the next shouldShowNotification
     * sees the new count and a fresh start for the interval.
     */
    public void recordDisplay(String tag) {
        int type = getNotificationType(tag);
        PreferenceHelper prefs = PreferenceHelper.getInstance().openPrefs("notification_control_conf");
        String countKey = "key_noti_count_" + type;
        int newCount = prefs.getInt(countKey, 0) + 1;
        prefs.putInt(countKey, newCount);
        prefs.putLong("key_noti_last_time" + type, System.currentTimeMillis());
        prefs.commit();
        String typeName = getTypeName(type);
        LogUtil.debug( "go_cfg", typeName + "出现次数改为:" + prefs.getInt(countKey, 0));
    }

    public int getDisplayCount(String tag) {
        int type = getNotificationType(tag);
        PreferenceHelper prefs = PreferenceHelper.getInstance().openPrefs("notification_control_conf");
        String countKey = "key_noti_count_" + type;
        return prefs.getInt(countKey, 0);
    }

    private void resetCountIfStale(PreferenceHelper prefs, String countKey, long lastTime) {
        if (lastTime < getTodayStartMillis()) {
            prefs.putInt(countKey, 0);
            prefs.commit();
        }
    }

    /**
     * Maps the three known tags to 1, 2 and 3 and anything else to -1. The hash switch only
     * narrows the candidates: equals confirms the match, and a mismatch falls through the later
     * cases to default. A null tag throws NullPointerException from hashCode.
     */
    public int getNotificationType(String tag) {
        byte type;
        switch (tag.hashCode()) {
            case -1562927085:
                if (tag.equals("TAG_CONSUME_NOTIFICATION")) {
                    type = 0;
                    break;
                }
            case 537531868:
                if (tag.equals("TAG_CPUCOOLDOWN_NOTIFICATION")) {
                    type = 1;
                    break;
                }
            case -262960226:
                if (tag.equals("TAG_THRASHCLEAN_NOTIFICATION")) {
                    type = 2;
                    break;
                }
            default:
                type = -1;
        }
        switch (type) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Type 1 needs at least the configured number of running apps (default 10); type 2 needs a CPU
     * temperature at or above its limit (default 0); type 3 needs a MemoryUsageReader reading at
     * or above its threshold (default 80). Other types never pass.
     */
    private boolean checkResourceLimit(int type) {
        if (type == 1) {
            int appCount = BoostEngine.getRunningApps(this.context).size();
            int limit = ServerControlConfig.getInstance().getInt("key_notification_limit_" + type, 10);
            LogUtil.debug("go_cfg", "耗电通知栏 运行APP数字: " + appCount + " APP数字限制数: " + limit);
            return appCount >= limit;

        } else if (type == 2) {
            int tempLimit = ServerControlConfig.getInstance().getInt("key_notification_limit_2", 0);
            int currentTemp = TemperatureUtils.getCpuTemperature();
            LogUtil.debug("go_cfg", " 当前CPU温度: " + currentTemp + " 限制CPU温度: " + tempLimit);
            return currentTemp >= tempLimit;

        } else if (type == 3) {
            int thresholdMB = ServerControlConfig.getInstance().getInt("key_notification_limit_3", 80);
            int currentMB = MemoryUsageReader.getMemoryUsage(this.context);
            LogUtil.debug( "go_cfg", "清理通知栏 内存容量限定大小为: " + thresholdMB + " 目前内存垃圾大小为: " + currentMB);
            LogUtil.debug("go_cfg", "清理通知栏 目前内存垃圾大小大于限定大小: " + (currentMB >= thresholdMB ? "是" : "否"));
            return currentMB >= thresholdMB;

        }
        return false;
    }

    /**
     * Local midnight of the current day, which resetCountIfStale uses as the daily boundary.
     */
    public long getTodayStartMillis() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    private String getTypeName(int type) {
        if (type == 1) {
            return "耗电通知栏";
        } else if (type == 2) {
            return "CPU通知栏";
        } else if (type == 3) {
            return "清理通知栏";
        }
        return "";
    }

    private int getDefaultSplitHours(int type) {
        if (type == 1) {
            return 8;
        } else if (type == 2) {
            return 6;
        } else if (type == 3) {
            return 4;
        }
        return -1;
    }

    /**
     * With defaults, every known type allows one display per day in shouldShowNotification.
     */
    private int getDefaultMaxCount(int type) {
        if (type == 1) {
            return 1;
        } else if (type == 2) {
            return 1;
        } else if (type == 3) {
            return 1;
        }
        return -1;
    }
}
