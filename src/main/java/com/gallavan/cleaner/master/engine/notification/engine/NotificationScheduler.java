/*
 * Drives notification timing with AlarmManager broadcasts, which a receiver registered on the
 * application context at construction then handles. start() arms three kinds of alarm: a one-shot
 * first check 30 minutes out, a daily check at 20:00, and one self-rearming check per tag spaced
 * by that tag's split interval. On each broadcast the receiver asks NotificationThrottler whether
 * a tag may show, then passes the showing or the opening of its screen to NotificationSender.
 * getInstance() builds the single instance lazily, and release() unregisters the receiver and
 * drops the instance, so the next getInstance() registers afresh.
 */
package com.gallavan.cleaner.master.engine.notification.engine;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.engine.ad.AdSettings;
import com.gallavan.cleaner.master.engine.alarm.AlarmScheduler;

import java.util.Calendar;

public class NotificationScheduler {
    /**
     * volatile so the double-checked locking in getInstance() hands other threads a fully built
     * instance.
     */
    private static volatile NotificationScheduler instance;
    private Context context;
    /**
     * Delay for the first-start alarm and for each retry of it: 1,800,000 ms is 30 minutes.
     */
    private int checkIntervalMillis = 1800000;
    /**
     * Order matters: showFirstAvailableNotification and the daily check try tags in this order and
     * stop at the first one that qualifies.
     */
    public static final String[] notificationTags = {
            "TAG_THRASHCLEAN_NOTIFICATION",
            "TAG_CONSUME_NOTIFICATION",
            "TAG_CPUCOOLDOWN_NOTIFICATION"
    };
    /**
     * Held so release() can unregister it; null after release.
     */
    private ScheduleReceiver receiver;

    public NotificationScheduler() {
        this.context = XuebaoGlobalApp.getAppContext();
        registerReceiver();
    }

    public static NotificationScheduler getInstance() {
        if (instance == null) {
            synchronized (NotificationScheduler.class) {
                if (instance == null) {
                    instance = new NotificationScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * Calling start() again replaces the first-start and daily alarms rather than adding to them.
     * Each is rebuilt with the same action, request code and FLAG_UPDATE_CURRENT, and AlarmManager
     * replaces an alarm whose PendingIntent matches.
     */
    public void start() {
        scheduleFirstStart(context, checkIntervalMillis);
        scheduleDailyCheck(context);
        scheduleCheckAlarms();
    }

    /**
     * Arms one check per tag after that tag's split interval. Each receiver branch rearms its own
     * alarm with the same number and action, so the checks repeat. With no server values, consume
     * checks every 8 h, CPU every 6 h and clean every 4 h.
     */
    private void scheduleCheckAlarms() {
        AlarmScheduler.scheduleOneShot(context, 5,
                NotificationThrottler.getInstance(context).getSplitIntervalMillis("TAG_CONSUME_NOTIFICATION"),
                "com.gallavan.cleaner.master.ACTION_CHECK_CONSUM_NOTIFY");
        AlarmScheduler.scheduleOneShot(context, 6,
                NotificationThrottler.getInstance(context).getSplitIntervalMillis("TAG_CPUCOOLDOWN_NOTIFICATION"),
                "com.gallavan.cleaner.master.ACTION_CHECK_CPU_TEMP");
        AlarmScheduler.scheduleOneShot(context, 7,
                NotificationThrottler.getInstance(context).getSplitIntervalMillis("TAG_THRASHCLEAN_NOTIFICATION"),
                "com.gallavan.cleaner.master.ACTION_CHECK_CLEAN_NOTIFY");
    }

    private void scheduleDailyCheck(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 20);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // If 20:00 has already passed today, the first trigger moves to tomorrow: at 21:15 it is
        // tomorrow 20:00, and at 09:00 it is today 20:00.
        if (System.currentTimeMillis() > cal.getTimeInMillis()) {
            cal.add(Calendar.DATE, 1);
        }
        Intent intent = new Intent("com.gallavan.cleaner.master.ACTION_NOTIFICATION_DAILY_CHECK");
        PendingIntent pi = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 设置每天定时任务
        am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
    }

    /**
     * Unregisters the receiver; any exception, such as one for a receiver that is no longer
     * registered, is swallowed.
     */
    public void release() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
                receiver = null;
            } catch (Exception ignored) {
            }
        }
        // Clearing the singleton makes the next getInstance() construct a new scheduler, which
        // registers a new receiver.
        instance = null;
    }

    private void scheduleFirstStart(Context context, long intervalMillis) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.gallavan.cleaner.master.ACTION_NOTIFICATION_FIRST_START_CHECK");
        // This action and request code 4097 must match cancelFirstStart exactly, or its cancel()
        // would not find the alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, 4097, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis, pi);
    }

    /**
     * Rebuilds an equal PendingIntent so AlarmManager.cancel can match and remove the first-start
     * alarm.
     */
    private void cancelFirstStart(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.gallavan.cleaner.master.ACTION_NOTIFICATION_FIRST_START_CHECK");
        PendingIntent pi = PendingIntent.getBroadcast(context, 4097, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pi);
    }

    /**
     * Covers every action this class schedules, plus one open-screen action per tag; a broadcast
     * with any other action never reaches onReceive.
     */
    private void registerReceiver() {
        receiver = new ScheduleReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.gallavan.cleaner.master.ACTION_NOTIFICATION_FIRST_START_CHECK");
        filter.addAction("com.gallavan.cleaner.master.ACTION_NOTIFICATION_DAILY_CHECK");

        filter.addAction("com.gallavan.cleaner.master.ACTION_CHECK_CONSUM_NOTIFY");
        filter.addAction("com.gallavan.cleaner.master.ACTION_CHECK_CONSUM_NOTIFY_TO_ACTIVITY");

        filter.addAction("com.gallavan.cleaner.master.ACTION_CHECK_CPU_TEMP");
        filter.addAction("com.gallavan.cleaner.master.ACTION_CHECK_CPU_NOTIFY_TO_ACTIVITY");

        filter.addAction("com.gallavan.cleaner.master.ACTION_CHECK_CLEAN_NOTIFY");
        filter.addAction("com.gallavan.cleaner.master.ACTION_CLICK_CLEAN_NOTIFY_TO_ACTIVITY");
        context.registerReceiver(receiver, filter);
    }

    /**
     * Returns true after showing the first tag that passes the new-rule checks, so at most one
     * notification goes out per call; false means no tag qualified and nothing was shown.
     */
    public boolean showFirstAvailableNotification() {
        if (notificationTags != null && notificationTags.length > 0) {
            for (int i = 0; i < notificationTags.length; i++) {
                boolean canShow = canShowNotification(notificationTags[i], true);
                if (canShow) {
                    NotificationSender.getInstance().showNotification(notificationTags[i], true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * newRule true applies the full throttle (switch, resource level, interval and daily count);
     * false applies only the switch and the stored count, with a default limit of 1.
     */
    public boolean canShowNotification(String tag, boolean newRule) {
        NotificationThrottler throttler = NotificationThrottler.getInstance(context);
        if (newRule) {
            return throttler.shouldShowNotification(tag);
        }
        return throttler.isUnderCountLimit(tag);
    }

    public boolean isNotificationShown(String tag) {
        return NotificationThrottler.getInstance(context).hasBeenShown(tag);
    }

    /**
     * Inner class so it can reach the scheduler's methods and fields; onReceive's own context
     * parameter shadows the field, hence the NotificationScheduler.this.context references.
     */
    private class ScheduleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action.equals("com.gallavan.cleaner.master.ACTION_NOTIFICATION_FIRST_START_CHECK")) {
                if (notificationTags != null && notificationTags.length <= 0) {
                    scheduleFirstStart(NotificationScheduler.this.context, checkIntervalMillis);
                } else {
                    // On success the first-start alarm is cancelled; otherwise it is rearmed
                    // another 30 minutes out, so it keeps retrying until some tag qualifies.
                    if (showFirstAvailableNotification()) {
                        cancelFirstStart(NotificationScheduler.this.context);
                    } else {
                        scheduleFirstStart(NotificationScheduler.this.context, checkIntervalMillis);
                    }
                }
            } else if (action.equals("com.gallavan.cleaner.master.ACTION_NOTIFICATION_DAILY_CHECK")) {
                // The daily check uses the old rule: a tag qualifies only if its count is zero and
                // its switch and limit allow it. The first such tag is shown with newRule false,
                // and the method returns.
                if (notificationTags != null && notificationTags.length > 0) {
                    for (int i = 0; i < notificationTags.length; i++) {
                        boolean shouldShow = !isNotificationShown(notificationTags[i])
                                && canShowNotification(notificationTags[i], false);
                        if (shouldShow) {
                            NotificationSender.getInstance().showNotification(notificationTags[i], false);
                            return;
                        }
                    }
                }
            } else if (action.equals("com.gallavan.cleaner.master.ACTION_CHECK_CONSUM_NOTIFY")) {
                // The rearm below runs whether or not anything was shown, so this check recurs
                // every split interval.
                boolean canShow = canShowNotification("TAG_CONSUME_NOTIFICATION", true);
                if (canShow) {
                    NotificationSender.getInstance().showNotification("TAG_CONSUME_NOTIFICATION", true);
                }
                AlarmScheduler.scheduleOneShot(NotificationScheduler.this.context,
                        5, NotificationThrottler.getInstance(NotificationScheduler.this.context)
                                .getSplitIntervalMillis("TAG_CONSUME_NOTIFICATION"),
                        "com.gallavan.cleaner.master.ACTION_CHECK_CONSUM_NOTIFY");

            } else if (action.equals("com.gallavan.cleaner.master.ACTION_CHECK_CONSUM_NOTIFY_TO_ACTIVITY")) {
                // Open-target actions only start the tag's screen; they leave counts and alarms
                // alone.
                NotificationSender.getInstance().openNotificationTarget("TAG_CONSUME_NOTIFICATION");
            } else if (action.equals("com.gallavan.cleaner.master.ACTION_CHECK_CPU_TEMP")) {
                // The CPU check also needs the ad setting; when that is off nothing shows, but the
                // alarm is still rearmed.
                boolean enabled = AdSettings.getInstance().shouldEnableCpuCool();
                boolean canShow = enabled && canShowNotification("TAG_CPUCOOLDOWN_NOTIFICATION", true);
                if (canShow) {
                    NotificationSender.getInstance().showNotification("TAG_CPUCOOLDOWN_NOTIFICATION", true);
                }
                AlarmScheduler.scheduleOneShot(NotificationScheduler.this.context,
                        6, NotificationThrottler.getInstance(NotificationScheduler.this.context)
                                .getSplitIntervalMillis("TAG_CPUCOOLDOWN_NOTIFICATION"),
                        "com.gallavan.cleaner.master.ACTION_CHECK_CPU_TEMP");
            } else if (action.equals("com.gallavan.cleaner.master.ACTION_CHECK_CPU_NOTIFY_TO_ACTIVITY")) {
                NotificationSender.getInstance().openNotificationTarget("TAG_CPUCOOLDOWN_NOTIFICATION");
            } else if (action.equals("com.gallavan.cleaner.master.ACTION_CHECK_CLEAN_NOTIFY")) {
                boolean canShow = canShowNotification("TAG_THRASHCLEAN_NOTIFICATION", true);
                if (canShow) {
                    NotificationSender.getInstance().showNotification("TAG_THRASHCLEAN_NOTIFICATION", true);
                }
                AlarmScheduler.scheduleOneShot(NotificationScheduler.this.context,
                        7, NotificationThrottler.getInstance(NotificationScheduler.this.context)
                                .getSplitIntervalMillis("TAG_THRASHCLEAN_NOTIFICATION"),
                        "com.gallavan.cleaner.master.ACTION_CHECK_CLEAN_NOTIFY");
            } else if (action.equals("com.gallavan.cleaner.master.ACTION_CLICK_CLEAN_NOTIFY_TO_ACTIVITY")) {
                NotificationSender.getInstance().openNotificationTarget("TAG_THRASHCLEAN_NOTIFICATION");
            }
        }
    }
}
