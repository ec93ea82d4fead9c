package com.gallavan.cleaner.master.engine.notification;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.gallavan.cleaner.master.activity.charging.BatteryJobsTest;
import com.gallavan.cleaner.master.activity.cpucooldown.CPUCoolDownActivity;
import com.gallavan.cleaner.master.activity.main.MainActivity;
import com.gallavan.cleaner.master.activity.main.boost.BoostProcedureActivity;
import com.gallavan.cleaner.master.activity.optimize.viewholder.BatterySaveActivity;
import com.gallavan.cleaner.master.engine.db.PreferenceHelper;
import com.gallavan.cleaner.master.engine.notification.engine.NotificationThrottler;
import com.gallavan.cleaner.master.engine.notification.engine.PowerNotificationBroadcastReceiver;
import com.gallavan.cleaner.master.engine.notification.engine.PowerNotificationManager;
import com.gallavan.cleaner.master.engine.notification.item.ConsumptionNotification;
import com.gallavan.cleaner.master.engine.notification.item.CpuCoolDownNotification;
import com.gallavan.cleaner.master.engine.notification.item.TrashCleanNotification;
import com.gallavan.cleaner.master.engine.service.DataService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13: tip notifications, their taps and the persistent notification bar. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private Application app;
    private NotificationManager nm;
    private ServiceController<DataService> dataService;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the throttler singleton so posts counted by an earlier test don't hold back this
        // test's notifications.
        ReflectionHelpers.setStaticField(NotificationThrottler.class, "instance", null);
        dataService = BatteryJobsTest.startApp(app);
    }

    @After
    public void tearDown() {
        dataService.destroy();
    }

    private void fire(String action) {
        // Actions are sent under the app's package prefix, and the main looper is then run so the
        // receivers handle them.
        app.sendBroadcast(new Intent("com.gallavan.cleaner.master." + action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String opened(PendingIntent tap) throws Exception {
        tap.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Every tip opens its screen with key_enter_from_notify set to true.
        assertEquals(true, started.getBooleanExtra("key_enter_from_notify", false));
        return started.getComponent().getClassName();
    }

    @Test
    public void tipAlarmsPostEachNotificationOncePerInterval() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.app" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
            running.add(new ActivityManager.RunningAppProcessInfo(info.packageName, 100 + i, null));
        }
        // Twelve installed packages are shown as running, with pids counting up from 100.
        shadowOf(am).setProcesses(running);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4096 MiB total and 1024 MiB free, so 75% of memory is in use.
        memory.totalMem = 4096L << 20;
        memory.availMem = 1024L << 20;
        shadowOf(am).setMemoryInfo(memory);
        BatteryJobsTest.battery(app, 60, 0, 480);
        PreferenceHelper prefs = PreferenceHelper.getInstance().openPrefs("sp_tool_user", 0);
        prefs.putInt("key_is_enable_cpu_cool", 100);
        prefs.apply();

        fire("ACTION_CHECK_CONSUM_NOTIFY");
        fire("ACTION_CHECK_CPU_TEMP");
        fire("ACTION_CHECK_CLEAN_NOTIFY");
        // Each tip check posts its own notification under its own id.
        assertNotNull(shadowOf(nm).getNotification(2311));
        assertNotNull(shadowOf(nm).getNotification(11000));
        assertNotNull(shadowOf(nm).getNotification(12000));
        // The channel named by the notification must exist, since Android O and later drop
        // notifications posted to a missing channel.
        assertNotNull(nm.getNotificationChannel(shadowOf(nm).getNotification(12000).getChannelId()));

        // A second round of checks within the same interval must post nothing.
        nm.cancelAll();
        fire("ACTION_CHECK_CONSUM_NOTIFY");
        fire("ACTION_CHECK_CPU_TEMP");
        fire("ACTION_CHECK_CLEAN_NOTIFY");
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void tappingATipOpensItsScreen() throws Exception {
        assertEquals(BatterySaveActivity.class.getName(), opened(new ConsumptionNotification(true).createPendingIntent()));
        assertEquals(CPUCoolDownActivity.class.getName(), opened(new CpuCoolDownNotification(true).createPendingIntent()));
        assertEquals(BoostProcedureActivity.class.getName(), opened(new TrashCleanNotification(true).createPendingIntent()));
    }

    @Test
    public void persistentBarButtonsReachMainActivity() throws Exception {
        PowerNotificationManager.getInstance().setUserSwitch(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Drops the activities started while MainActivity was set up, so only the buttons' starts
        // are read below.
        shadowOf(app).clearNextStartedActivities();
        assertNotNull(shadowOf(nm).getNotification(1001));
        // Button n uses request code 17 × n (17, 34, 51, 68). FLAG_NO_CREATE returns null unless
        // the bar already created that PendingIntent, so a missing button fails at send().
        int[] requestCodes = {17, 34, 51, 68};
        for (int action = 1; action <= 4; action++) {
            PendingIntent button = PendingIntent.getBroadcast(app, requestCodes[action - 1],
                    PowerNotificationBroadcastReceiver.createPowerNotificationIntent(), PendingIntent.FLAG_NO_CREATE);
            button.send();
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(action, started.getIntExtra(MainActivity.KEY_INTENT_ACTION, 0));
        }
        PowerNotificationManager.getInstance().cancelNotification();
        assertNull(shadowOf(nm).getNotification(1001));
    }
}
