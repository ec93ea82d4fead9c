/*
 * A background service that starts the app's monitors and schedulers when it is created and
 * releases them when it is destroyed. onCreate initialises the shared components, registers one
 * receiver for power, screen, connectivity, user-present and a custom AB-test action, and
 * schedules a repeating alarm that fires that AB-test action. The receiver sends each action to a
 * small handler method. onStart either stops the service on a stop extra or starts the news
 * manager. onDestroy releases the components, unregisters the receiver and stops the top-app
 * schedule service. Binding returns a null binder, so the service is only ever started.
 */
package com.gallavan.cleaner.master.engine.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;

import com.gallavan.cleaner.master.base.AppInitializer;
import com.gallavan.cleaner.master.activity.battery.BatteryTipManager;
import com.gallavan.cleaner.master.activity.charging.ChargingActivity;
import com.gallavan.cleaner.master.activity.lowpowerclean.BatteryMonitor;
import com.gallavan.cleaner.master.activity.newspaper.reminder.DailyReminder;
import com.gallavan.cleaner.master.engine.ad.AdController;
import com.gallavan.cleaner.master.engine.ad.appopenexitad.TopAppScheduleService;
import com.gallavan.cleaner.master.engine.alarm.AlarmScheduler;
import com.gallavan.cleaner.master.engine.battery.AvailableTimeMonitor;
import com.gallavan.cleaner.master.engine.battery.ChargingTimeMonitor;
import com.gallavan.cleaner.master.engine.battery.UserTaskScheduler;
import com.gallavan.cleaner.master.engine.db.PreferenceHelper;
import com.gallavan.cleaner.master.engine.setting.UserSettings;
import com.gallavan.cleaner.master.engine.network.ABTestManager;
import com.gallavan.cleaner.master.engine.notification.NotificationScheduler;
import com.gallavan.cleaner.master.engine.statistics.StatisticsUploader;
import com.gallavan.cleaner.master.powerrank.news.NewsManager;
import com.gallavan.cleaner.master.util.LogUtil;
import com.cs.bd.daemon.g;

public class DataService extends Service {

    private ChargingTimeMonitor chargingTimeMonitor;

    private AvailableTimeMonitor availableTimeMonitor;

    private UserTaskScheduler scheduler;

    private BatteryTipManager batteryTipManager;

    private BatteryMonitor batteryMonitor;

    private boolean started = true;

    private Handler handler;

    @Override
    public IBinder onBind(Intent i) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps Service's default start handling, which calls onStart below, so the start logic
        // lives there.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.log("\u624b\u673a\u4e13\u4e1a\u6e05\u9053\u592b", "DataService onCreate");
        initComponents();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // A start intent carrying stop=true ends the service instead of starting news. A null
        // intent, as delivered on a sticky restart, takes the normal path.
        if (intent != null) {
            boolean stop = intent.getBooleanExtra("stop", false);
            if (stop) {
                stopSelf();
                return;
            }
        }
        NewsManager.getInstance().start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Depends on initComponents having run, because the released fields are assigned only
        // there.
        releaseComponents();
        unregisterReceivers();
        TopAppScheduleService.stop(this);
    }

    private void initComponents() {
        handler = new Handler();
        AppInitializer.init(getApplicationContext());
        chargingTimeMonitor = ChargingTimeMonitor.getInstance();
        availableTimeMonitor = AvailableTimeMonitor.getInstance();
        scheduler = new UserTaskScheduler(getApplicationContext());
        DailyReminder.getInstance().init();
        batteryTipManager = BatteryTipManager.getInstance();
        batteryMonitor = BatteryMonitor.getInstance(getApplicationContext());
        NotificationScheduler.start();
        // The receiver is registered before the alarm is scheduled, so the first AB-test
        // broadcast, 20 seconds later, already has a listener.
        registerReceivers();
        scheduleAbTest();
        TopAppScheduleService.start(this);
    }

    private void releaseComponents() {
        NewsManager.getInstance().release();
        batteryTipManager.release();
        availableTimeMonitor.release();
        chargingTimeMonitor.release();
        scheduler.release();
        batteryMonitor.release();
        NotificationScheduler.stop();
    }

    // Repeats the AB test request every 8 hours, first 20 seconds from now.
    private void scheduleAbTest() {
        // The interval is 8 × 60 × 60 × 1000 = 28,800,000 ms. The action string must stay
        // identical to the one in registerReceivers and in the receiver's dispatch, or the alarm
        // fires with no listener.
        AlarmScheduler.scheduleRepeatingAt(this,
                3,
                System.currentTimeMillis() + 20 * 1000,
                8 * 60 * 60 * 1000,
                "com.gallavan.cleaner.master_action_send_abtest_reqeust");
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction("com.gallavan.cleaner.master_action_send_abtest_reqeust");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // The receiver is registered on the service context and must be unregistered in onDestroy.
        // unregisterReceiver throws if the receiver is not registered, so registration and removal
        // must stay paired.
        registerReceiver(actionReceiver, filter);
    }

    private void unregisterReceivers() {
        unregisterReceiver(actionReceiver);
    }

    private void onPowerConnected() {
        PreferenceHelper pref = PreferenceHelper.getInstance().openPrefs("sp_tool_user");
        // A missing timestamp defaults to 0, so the first charger connection passes the time
        // check.
        long lastTime = pref.getLong("key_last_show_charge_page_time", 0);
        // Shows the charging screen only when the setting is on and at least 3 × 60 × 1000 =
        // 180,000 ms have passed since it was last shown. For example, plugging in two minutes
        // after the last display shows nothing.
        if (UserSettings.isLauncherChargeStatus() && System.currentTimeMillis() - lastTime >= 3 * 60 * 1000) {
            Intent intent = new Intent();
            intent.setClass(this, ChargingActivity.class);
            intent.putExtra("intent_key_enter_from_click", false);
            // NEW_TASK is required when starting an activity from a service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // The time is stored only after a launch, so skipped connections do not restart the
            // three-minute window.
            pref.putLong("key_last_show_charge_page_time", System.currentTimeMillis());
            pref.apply();
        }
    }

    private void onScreenOn() {
        // Screen-on only writes a log line, and only while same-time avoidance is enabled.
        if (AdController.getInstance().isSameTimeAvoidanceEnabled()) {
            LogUtil.log("balloon_ad", "BatteryAdController.getInstance().getAdAvoidTag() = true");
        }
    }

    private void onScreenOff() {
        // Turning the screen off clears the same-time avoidance state in AdController.
        AdController.getInstance().disableSameTimeAvoidance();
    }


    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each branch handles one of the actions added in registerReceivers.
            if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                onPowerConnected();
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                onScreenOn();
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                onScreenOff();
            } else if (action.equals("com.gallavan.cleaner.master_action_send_abtest_reqeust")) {
                ABTestManager.getInstance().requestAbTest(context);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // A connectivity broadcast without EXTRA_NO_CONNECTIVITY counts as connected,
                // because the extra defaults to false.
                boolean noConnectivity = intent.getBooleanExtra
                        (ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                boolean connected = !noConnectivity;
                onConnectivityChanged(context, connected);
            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                // Unlocking the device starts the top-app schedule service again, the same service
                // that onDestroy stops.
                TopAppScheduleService.start(getApplicationContext());
            }
        }
    };

    private void onConnectivityChanged(Context c, boolean connected) {
        // A disconnect does nothing. The upload broadcast is requested only when the network is up
        // and StatisticsUploader has been initialised.
        if (connected && StatisticsUploader.isInitialized()) {
            StatisticsUploader.getInstance().sendUpload19Broadcast(c);
        }
    }

    public static class InnerService1 extends g {

    }
}
