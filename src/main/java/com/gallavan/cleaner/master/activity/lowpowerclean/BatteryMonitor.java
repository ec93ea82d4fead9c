/*
 * Watches battery, clock and app broadcasts through one registered receiver and decides when to
 * open the low-power clean screen. A card is wanted when the level falls to 40 or under, when a
 * clock change finds the level low after the next show time, or when a one-time new-user alarm
 * fires. After every broadcast the receiver calls showCleanCardIfNeeded, which starts the activity
 * only while the user's switch is on and marks a toast for the kill-process-finish broadcast.
 * getInstance builds one shared instance that registers the receiver; release unregisters it and
 * clears the instance.
 */
package com.gallavan.cleaner.master.activity.lowpowerclean;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.gallavan.cleaner.master.R;
import com.device.battery.util.BatteryUtils;

import java.util.Calendar;

/**
 * 电池电量变化的监听接受器
 *
 * 低电阙值为 40%
 */
public class BatteryMonitor {

    private Context context;
    private BatteryReceiver receiver;
    /**
     * lastLevel holds the previous reading so that a drop can be told apart from a rise.
     */
    private int batteryLevel = 0, lastLevel = 0;//电量记录
    private static final int LEVEL_OF_CLEAN = 40;//电量阙值

    /**
     * Stays set while the switch is off, so the card opens on a later broadcast once the switch is
     * turned on.
     */
    private boolean cleanNeeded = false;
    //用来控制在电池持续处于低电时，不可重复提醒
    private boolean autoCleanAllowed = true;
    private boolean toastPending = false;

    protected static volatile BatteryMonitor instance = null;
    public static BatteryMonitor getInstance(Context context){
        if(instance == null){
            synchronized (BatteryMonitor.class){
                if(instance == null){
                    // Keeps the first caller's context; contexts passed by later callers are
                    // ignored.
                    instance = new BatteryMonitor(context);
                }
            }
        }
        return instance;
    }

    public BatteryMonitor(Context context){
        this.context = context;
        registerReceiver(context);
        scheduleAlarm();
    }
    private void registerReceiver(Context context){
        IntentFilter filter = new IntentFilter();
        receiver = new BatteryReceiver();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction("com.blue.battery.ACTION_KILL_PROCESS_FINISH");
        filter.addAction("com.gallavan.cleaner.master.ACTION_LOW_POWER_CLEAN_OVER_NEW_USER_CLEAN_TIME");
        context.registerReceiver(receiver, filter);
    }

    public void release() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
                receiver = null;
            } catch (Exception e) {
            }
        }
        this.context = null;
        instance = null;
    }

    private void checkBatteryLevel(int batteryLevel) {
        // Example with cleaning allowed: readings 42, 40, 39. The reading 40 sets cleanNeeded and
        // blocks further triggers, 39 changes nothing, and a later rise to 41 allows triggering
        // again. The first reading compares against 0, so a start at or under 40 triggers nothing
        // until an equal or lower reading follows.
        if (batteryLevel <= LEVEL_OF_CLEAN && lastLevel >= batteryLevel) {
            if (autoCleanAllowed) {
                cleanNeeded = true;
                autoCleanAllowed = false;
            }
        } else if (lastLevel < batteryLevel && batteryLevel > LEVEL_OF_CLEAN) {
            autoCleanAllowed = true;
        }
    }

    /**
     * 新用户首次运行时，设置两小时后的提醒广播
     **/
    private void scheduleAlarm() {
        // The flag is cleared when it is read, so later constructions never schedule the alarm
        // again.
        boolean isNewUser = LowPowerSettings.getInstance().consumeNewUserFlag();
        if (isNewUser) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.add(Calendar.HOUR_OF_DAY, 2);

            Intent intent = new Intent("com.gallavan.cleaner.master.ACTION_LOW_POWER_CLEAN_OVER_NEW_USER_CLEAN_TIME");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context,
                    2577,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }

    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();//得到系统发送的原始事件
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {//电量变化的事件
                batteryLevel = BatteryUtils.getBatteryLevel(BatteryMonitor.this.context);//当前电量
                checkBatteryLevel(batteryLevel);
                // Updated after the check so that checkBatteryLevel always compares the new
                // reading with the one before it.
                lastLevel = batteryLevel;//设置当前电量为最近一次电量记录
            } else if (action.equals("com.blue.battery.ACTION_KILL_PROCESS_FINISH")) {
                if (toastPending) {
                    Toast.makeText(BatteryMonitor.this.context, BatteryMonitor.this.context.getResources()
                            .getString(R.string.clean_bg_apps_when_low_power), Toast.LENGTH_SHORT).show();
                    toastPending = false;
                }
            } else if (action.equals("com.gallavan.cleaner.master.ACTION_LOW_POWER_CLEAN_OVER_NEW_USER_CLEAN_TIME")) {
                cleanNeeded = true;
            } else if (action.equals(Intent.ACTION_TIME_CHANGED)) {
                // Once the next show time has passed, a clock change with a level at or under 40
                // and not above the last reading triggers a card whether or not autoCleanAllowed
                // is set. lastLevel is not updated on this path.
                if (LowPowerSettings.getInstance().isTimeToShow()) {
                    batteryLevel = BatteryUtils.getBatteryLevel(BatteryMonitor.this.context);//当前电量
                    if(batteryLevel <= LEVEL_OF_CLEAN && lastLevel >= batteryLevel){
                        cleanNeeded = true;
                        autoCleanAllowed = false;
                    }
                }
            }
            showCleanCardIfNeeded();
        }
    }

    /**
     * Opens the low-power clean card once a clean is needed and the user's switch is on; the toast
     * follows when the clean finishes.
     */
    private void showCleanCardIfNeeded() {
        if (cleanNeeded && LowPowerSettings.getInstance().isSwitchOn()) {
            cleanNeeded = false;
            toastPending = true;
            Intent intent = new Intent(context, LowPowerCleanActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
