/*
 * Watches battery broadcasts and shows charge, low-power and overheating tips through a singleton.
 * Each battery-changed broadcast runs the full-charge, low-battery and temperature checks against
 * the level from the previous broadcast, then stores the new level. A power-disconnected broadcast
 * runs a range-based low-battery check instead. The full-charge tip needs the remaining-time
 * minutes delivered as an AvailableTimeEvent over EventBus, and each tip is gated by a
 * SettingTable switch. release unregisters both listeners and clears the instance, so the next
 * getInstance registers again.
 */
package com.gallavan.cleaner.master.activity.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.activity.temperature.HightTemperatureTipActivity;
import com.gallavan.cleaner.master.engine.battery.AvailableTimeMonitor;
import com.gallavan.cleaner.master.engine.setting.UserSettings;
import com.gallavan.cleaner.master.engine.statistics.StatisticsUploader;
import com.gallavan.cleaner.master.entity.model.CommonStatisticsBean;
import com.gallavan.cleaner.master.entity.model.SettingTable;
import com.gallavan.cleaner.master.entity.msg.battery.AvailableTimeEvent;
import com.gallavan.cleaner.master.util.TemperatureUtil;
import com.gallavan.cleaner.master.util.ThreadUtil;
import com.device.battery.util.BatteryUtils;

import java.text.DecimalFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BatteryTipManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    protected volatile static BatteryTipManager instance;
    private Ringtone ringtone;
    private BroadcastReceiver receiver;
    private static Context context;
    /**
     * Starts at 0, so on the first broadcast neither the 10 % nor the 30 % tip can fire, because 0
     * is not above either level.
     */
    private int lastLevel;
    /**
     * 0 means no estimate has arrived yet.
     */
    private int availableMinutes;
    private long lastTemperatureTipTime = 0L;
    /**
     * Cleared when a tip is scheduled and set again once the temperature drops below 46 °C.
     */
    private boolean temperatureTipEnabled = true;
    private boolean alarmFlag = false;
    private static BatteryTipManager sharedInstance;
    
    private BatteryTipManager() {
        context = XuebaoGlobalApp.getAppContext();
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        receiver = new BatteryReceiver();
        // Battery-changed is a sticky broadcast, so registering delivers the current state to the
        // receiver right away.
        context.registerReceiver(receiver, filter);
    }

    public static BatteryTipManager getInstance() {
        if (instance == null) {
            synchronized (BatteryTipManager.class) {
                if (instance == null) {
                    instance = new BatteryTipManager();
                }
            }
        }
        return instance;
    }
    
    public void release() {
        EventBus.getDefault().unregister(this);
        if (receiver != null) {
            try {
                // Failures while unregistering are ignored, and instance is cleared afterwards
                // either way.
                context.unregisterReceiver(receiver);
                receiver = null;
            } catch (Exception e) {
            }
        }
        instance = null;
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void queryAvailableTimeFinished(AvailableTimeEvent event) {
        this.availableMinutes = event.getAvailableMinutes();
    }
   
    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int level = -1;
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                level = BatteryUtils.getLevel(context);
                onChargeLevelFull(level);
                onLowBatteryTip(level);
                checkTemperature(context);
                // Stored only after all three checks, so each check compares against the previous
                // level.
                lastLevel = level;
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                level = BatteryUtils.getLevel(context);
                onDischargeLevel(level);
            }
        }
    }
    
    private boolean isCharging() {
        return BatteryUtils.isAcCharging(context)
                || BatteryUtils.isUsbCharging(context);
    }
    
    // 08:00 到 22:00 之间
    private boolean isDaytime() {
        Calendar calendar = Calendar.getInstance();
        // Counts seconds since midnight. 08:00:00 gives 28800 and 22:00:00 gives 79200, both
        // inside the range, while 22:00:01 gives 79201 and falls outside.
        final int rightNow = calendar.get(Calendar.HOUR_OF_DAY) * 3600
                + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
        return rightNow <= 79200 && rightNow >= 28800;
    }

    private void playFullTip() {
        final int powerFullTipParam2 = SettingTable.getPowerFullTipParam2(context);
        // A second parameter of 1 mutes the full-charge sound outside daytime. Any other value
        // always plays.
        if (powerFullTipParam2 == 1 && !isDaytime()) {
            return;
        }
        final Uri uri = Uri.parse(SettingTable.getPowerFullTipParam1(context));
        playRingtone(uri);
    }

    private void playLowTip() {
        final Uri uri = Uri.parse(SettingTable.getPowerLowTipParam1(context));
        playRingtone(uri);
    }
    
    private void playRingtone(Uri uri) {
        if (uri == null 
                || (uri.toString().equals("silent") && uri.toString().equals("file:///"))) {
            return;
        }
        // The previous ringtone is stopped before the field is replaced, since the field is the
        // only handle to it.
        if(ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtone = RingtoneManager.getRingtone(context, uri);
        if (ringtone != null) {
            // Plays only when RingtoneManager finds the URI among its listed ringtones; otherwise
            // nothing sounds.
            if (ringtoneManager.getRingtonePosition(uri) != -1) {
                ringtone.play();
            }
        }
        // After 5 s, whatever ringtone the field then holds is stopped, so a newer ringtone
        // started in between is cut short as well.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(ringtone != null && ringtone.isPlaying()) {
                    ringtone.stop();
                }
            }
        }, 5 * 1000L);
    }
    
    /**
     * Example: 125 minutes gives hour 2 and mm 5, formatted as "02h 05mins". 615 minutes gives
     * "10h 15mins".
     */
    private void showFullChargeTip(int mins) {
        if(mins == 0) {
            return;
        }
        int isTipOn = SettingTable.getPowerFullTipState(context);
        if (isTipOn != 1) {
            return;
        }
        playFullTip();
        int hour = mins / 60;
        int mm = mins % 60;
        String hourStr = (hour < 10) ? ("0" + hour + "h ") : (hour + "h ");
        String minute = (mm < 10) ? ("0" + mm) : ("" + mm);
        minute = hourStr + minute + "mins";
        minute = String.format(context.getString(R.string.charge_finished_battery_usage), minute);
        BatteryNotifier.show(context.getString(R.string.app_name), minute);
        StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean("f000_chargefinish"));
    }
    
    private boolean isTempCheckAllowed() {
        return UserSettings.isShowHighTempPrompt();
    }

    private boolean isTemperatureCooldownPassed() {
        long current = System.currentTimeMillis();
        long interval = current - lastTemperatureTipTime;
        // The tip may repeat only after more than 3,600,000 ms (one hour) and while the re-arm
        // flag is set. With lastTemperatureTipTime at 0, the first check passes the time test.
        boolean ret = interval > (long) 60 * 60 * 1000;
        ret = ret && temperatureTipEnabled;
        return ret;
    }

    private void scheduleTemperatureTip() {
        // Cleared when the tip is scheduled so repeated broadcasts during the 5 s delay do not
        // stack further tips.
        temperatureTipEnabled = false;
        // lastTemperatureTipTime is updated only when the activity starts, so during these 5 s
        // only the cleared flag blocks repeats.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                playAlarmSound();
                showTemperatureTip();
            }
        }, 5 * 1000L);
    }

    private void showTemperatureTip() {
        int tempMarkValue = SettingTable.getTemperatureMark(context);
        DecimalFormat df = new DecimalFormat("0.0");
        // A mark of 1 shows the threshold as "46.0°C"; any other value converts 46.0 to
        // Fahrenheit. The text always states the threshold, not the measured reading.
        String tempMark = tempMarkValue == 1 ? df.format(46.0)
                + "°C" : df.format(TemperatureUtil.celsiusToFahrenheit(46.0)) + "°F";

        String content = context.getResources().getString(R.string.temperature_tip);
        content = String.format(content, tempMark);
        Intent intent = new Intent();
        intent.putExtra("temperature_key", content);
        // NEW_TASK is required to start an activity from the application context, and SINGLE_TOP
        // reuses the tip activity if it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(context, HightTemperatureTipActivity.class);
        context.startActivity(intent);
        lastTemperatureTipTime = System.currentTimeMillis();
    }

    private void playAlarmSound() {
        // A fresh player is made for each alarm and released by its own listeners on completion or
        // error. Setup exceptions are ignored.
        final MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        Uri notifyUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        try {
            mediaPlayer.setDataSource(context, notifyUri);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.release();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    mediaPlayer.release();
                    return false;
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
        }
    }

    private void checkTemperature(Context context) {
        int temp = BatteryUtils.getTemperature(context);
        // The reading is divided by 10, so 463 becomes 46.3 and triggers the check, while 459
        // becomes 45.9 and re-arms the tip.
        double temperature = (temp / 10.0);
        if (temperature >= 46.0) {
            if(!(isTempCheckAllowed() && isTemperatureCooldownPassed())) {
                return;
            }
            scheduleTemperatureTip();
        } else {
            temperatureTipEnabled = true;
        }
    }
   
    private void onChargeLevelFull(int level) {
        // With no estimate, the tip is skipped and AvailableTimeMonitor is asked to refresh. The
        // tip fires only on the broadcast where the level first becomes 100, so reaching 100
        // without an estimate means no tip for that charge.
        if (availableMinutes != 0) {
            if (level == 100 && lastLevel != 100) {
                showFullChargeTip(availableMinutes);
            }
        } else {
            AvailableTimeMonitor.getInstance().refresh();
        }
    }
//  低电量提醒
    private void onLowBatteryTip(int level) {
        int lowTipState = SettingTable.getPowerLowTipState(XuebaoGlobalApp.getAppContext());
        // Skipped when the low-power switch is not 1 or when AC or USB charging is active.
        if (lowTipState != 1 || isCharging()) {
            return;
        }
        // Fires only on the step down to exactly 10 or 30. With lastLevel 31 and level 30 the 30 %
        // tip shows, and the next broadcast at 30 does not repeat it because lastLevel is then 30.
        // Levels 31 to 89 cancel the notification, and 90 and above leave it.
        if (level == 10 && lastLevel > level) {
            showLowPowerNotification(context.getResources().getString(R.string.low_power_tip_10_des));
            StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean("f000_lowpower_noti", 1));
        } else if (level == 30 && lastLevel > level) {
            showLowPowerNotification(context.getResources().getString(R.string.low_power_tip_30_des));
            StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean("f000_lowpower_noti", 2));
        } else if (90 > level && level > 30) {
            BatteryNotifier.cancel(BatteryNotifier.NOTIFICATION_ID_LOW);
        }
    }

    private void onDischargeLevel(int level) {
        int lowTipState = SettingTable.getPowerLowTipState(XuebaoGlobalApp.getAppContext());
        if (lowTipState != 1 || isCharging()) {
            return;
        }
        // On unplugging, levels 1 to 10 and 11 to 30 show the matching tip, 31 to 89 cancel it,
        // and 0 or 90 and above do nothing.
        if (level > 0 && level <= 10) {
            showLowPowerNotification(context.getResources().getString(R.string.low_power_tip_10_des));
            StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean("f000_lowpower_noti", 1));
        } else if (10 < level && level <= 30) {
            showLowPowerNotification(context.getResources().getString(R.string.low_power_tip_30_des));
            StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean("f000_lowpower_noti", 2));
        } else if (90 > level && level > 30) {
            BatteryNotifier.cancel(BatteryNotifier.NOTIFICATION_ID_LOW);
        }
    }

    private void showLowPowerNotification(CharSequence content) {
        // Sound first, then the notification under NOTIFICATION_ID_LOW, which replaces any earlier
        // low-power or full-charge notice.
        playLowTip();
        BatteryNotifier.show(context.getString(R.string.app_name), content);
    }
}
