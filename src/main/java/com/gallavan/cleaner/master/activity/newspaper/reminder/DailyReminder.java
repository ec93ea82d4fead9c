/*
 * Holds one app-wide reminder that can open PowerNewsPaperActivity. init registers a single
 * receiver on the application context and, if the user has the reminder on, sets a repeating daily
 * alarm for 21:00. Both the alarm broadcast and a power-disconnect broadcast run checkDialogTime.
 * That method compares the current time with a stored due time; once it is reached, it sets
 * dialogDue and starts the activity. takeDialogDue clears the flag and stores a due time one day
 * ahead, so checks before then open nothing.
 */
package com.gallavan.cleaner.master.activity.newspaper.reminder;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.activity.newspaper.PowerNewsPaperActivity;
import com.gallavan.cleaner.master.engine.alarm.AlarmScheduler;
import com.gallavan.cleaner.master.engine.db.PreferenceHelper;
import com.gallavan.cleaner.master.engine.setting.UserSettings;

import java.util.Calendar;

public class DailyReminder {
    /**
     * Checked twice in getInstance. volatile makes the fully built object visible to other threads
     * once it is assigned.
     */
    protected static volatile DailyReminder instance = null;
    private ActionReceiver actionReceiver;
    private Context context;
    /**
     * Set by checkDialogTime and cleared only by takeDialogDue.
     */
    private boolean dialogDue = false;
    /**
     * Changed only by the screen on/off broadcasts.
     */
    private boolean screenOn = true;

    private DailyReminder() {
    }

    public static DailyReminder getInstance() {
        if (instance == null) {
            synchronized (DailyReminder.class) {
                if (instance == null) {
                    instance = new DailyReminder();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the application context, so the receiver registration is not tied to any one screen and
     * lasts as long as the app context.
     */
    public void init() {
        context = XuebaoGlobalApp.getAppContext();
        actionReceiver = new ActionReceiver();
        registerActionReceiver();
        // With the reminder off, no alarm is set, but the receiver is still registered, so
        // unplugging can still run a check.
        if (UserSettings.isShowPowerNewsPaper()) {
            scheduleDailyAlarm(context);
        }
    }

    // Schedules the check for the next 21:00, today or tomorrow
    private void scheduleDailyAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // 21:00:00.000 today.
        calendar.set(Calendar.HOUR_OF_DAY, 21);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Past 21:00, DAY_OF_MONTH moves the first trigger to tomorrow; at exactly
        // 21:00:00.000 today is kept.
        if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Repeats every AlarmManager.INTERVAL_DAY from the first trigger and fires the action the
        // receiver listens for. For example, if set at 22:30, the first firing is at 21:00 the
        // next day.
        AlarmScheduler.scheduleRepeatingAt(context, 4, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, "com.blue.battery.ACTION_DAILY_CHECK_POWER_CONSUMPTION_NEWS_PAPER_DIALOG");
    }

    protected void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.blue.battery.ACTION_DAILY_CHECK_POWER_CONSUMPTION_NEWS_PAPER_DIALOG");
        filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        // The actions added here must match the strings compared in onReceive, or that broadcast
        // is ignored.
        this.context.registerReceiver(this.actionReceiver, filter);
    }

    private void checkDialogTime(Context context) {
        // The stored value is the next due time, not the last time shown. With nothing stored, the
        // default is one millisecond before now, so the first check is always due.
        long lastShowTime = PreferenceHelper.getInstance().openPrefs("power_news_paper_conf", Context.MODE_PRIVATE)
                .getLong("key_last_power_news_dialog_show_tm_time", System.currentTimeMillis() - 1L);
        long now = System.currentTimeMillis();
        // Equal counts as due. For example, if the flag is taken at 21:00 one day, the stored time
        // becomes 21:00 the next day: an unplug at 18:00 that day opens nothing, but a check at or
        // after 21:00 does.
        if (now >= lastShowTime) {
            dialogDue = true;
            Intent intent = new Intent(context, PowerNewsPaperActivity.class);
            // NEW_TASK is needed because this context comes from a receiver, not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    /**
     * True once after a check found the dialog due; the next check is then due a day later.
     */
    public boolean takeDialogDue() {
        // A second call returns false and leaves the stored time unchanged.
        if (!dialogDue) {
            return false;
        }
        dialogDue = false;
        PreferenceHelper prefs = PreferenceHelper.getInstance().openPrefs("power_news_paper_conf", Context.MODE_PRIVATE);
        // The due time is counted one day from now, not from the previous due time.
        prefs.putLong("key_last_power_news_dialog_show_tm_time", System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        prefs.apply();
        return true;
    }

    private class ActionReceiver extends BroadcastReceiver {
        private ActionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The alarm and unplug actions run the same check. Screen events only update screenOn
            // and never run a check.
            String action = intent.getAction();
            if (action.equals("com.blue.battery.ACTION_DAILY_CHECK_POWER_CONSUMPTION_NEWS_PAPER_DIALOG")) {
                DailyReminder.this.checkDialogTime(context);
            } else if (action.equals("android.intent.action.ACTION_POWER_DISCONNECTED")) {
                DailyReminder.this.checkDialogTime(context);
            } else if (action.equals("android.intent.action.SCREEN_OFF")) {
                DailyReminder.this.screenOn = false;
            } else if (action.equals("android.intent.action.SCREEN_ON")) {
                DailyReminder.this.screenOn = true;
            }

        }
    }
}
