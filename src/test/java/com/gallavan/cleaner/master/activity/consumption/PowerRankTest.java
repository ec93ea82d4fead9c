package com.gallavan.cleaner.master.activity.consumption;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.charging.BatteryJobsTest;
import com.gallavan.cleaner.master.activity.main.boost.BoostTest;
import com.gallavan.cleaner.master.activity.newspaper.PowerNewsPaperActivity;
import com.gallavan.cleaner.master.activity.newspaper.dialog.PowerNewsPaperDialog;
import com.gallavan.cleaner.master.engine.service.DataService;
import com.gallavan.cleaner.master.engine.setting.UserSettings;
import com.gallavan.cleaner.master.powerrank.news.NewsManager;
import com.gallavan.cleaner.master.powerrank.service.NewsItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: the power rank, its data collection, the daily report and its reminder. */
@RunWith(RobolectricTestRunner.class)
public class PowerRankTest {

    /**
     * Reset on every run by setUp, which reads the platform again.
     */
    private Application app;
    private ServiceController<DataService> dataService;

    /**
     * Installs a package under a uid mapped back to it. Only a positive foregroundMs adds a daily
     * usage record, spanning from 60 s to 1 s before now; with 0 the package has no usage at all.
     */
    private void install(String pkg, int uid, String label, boolean system, long foregroundMs) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.uid = uid;
        ai.nonLocalizedLabel = label;
        ai.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(app.getPackageManager()).installPackage(pi);
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, pkg);
        if (foregroundMs > 0) {
            long now = System.currentTimeMillis();
            UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
            shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder
                    .newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 60000).setLastTimeStamp(now - 1000)
                    .setTotalTimeInForeground(foregroundMs).build());
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Foreground times of 300, 200 and 100 s total 600 s, so Maps holds 50 %, Chat about 33 %
        // and System UI about 17 %.
        install("com.example.maps", 10101, "Maps", false, 300000);
        install("com.example.chat", 10102, "Chat", false, 200000);
        // The only package flagged FLAG_SYSTEM, so it drops out while system apps are hidden.
        install("com.example.sysui", 10103, "System UI", true, 100000);
        // No usage record, so it must never appear in the rank.
        install("com.example.idle", 10104, "Idle", false, 0);
        // Started for every test and destroyed in tearDown.
        dataService = BatteryJobsTest.startApp(app);
    }

    @After
    public void tearDown() {
        dataService.destroy();
    }

    @Test
    public void rankListShowsAppsByUseAndOpensDetails() {
        ConsumptionRankListActivity rank = (ConsumptionRankListActivity) BoostTest.openFromMain(R.string.main_power_consumption);
        ListView list = rank.findViewById(R.id.appListView);
        // Two rows by default: Idle reported nothing and System UI is a system app.
        assertEquals(2, list.getAdapter().getCount());
        // Showing system apps adds System UI as a third row.
        rank.findViewById(R.id.consumption_hide_sysapp).performClick();
        assertEquals(3, list.getAdapter().getCount());
        // Rows run by foreground time, so Maps with 300 s comes first.
        assertEquals("Maps", ((NewsItem) list.getAdapter().getItem(0)).getAppName(rank));

        list.getAdapter().getView(0, null, list).findViewById(R.id.applist_item).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppDetailDialog);
        // 300000 ms of foreground time shows as 0:05:00.
        assertEquals("0:05:00", ((TextView) dialog.findViewById(R.id.power_cons_screen_time_total_tx_id)).getText().toString());
        dialog.findViewById(R.id.app_detail_force_stop).performClick();
        Intent details = shadowOf(rank).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details screen is opened for the tapped row's package.
        assertEquals("package:com.example.maps", details.getDataString());
    }

    @Test
    public void collectsOnlyWhatThePlatformReports() {
        List<NewsItem> items = NewsManager.getInstance().getConsumptionItems();
        assertEquals(3, items.size());
        double sum = 0;
        for (NewsItem item : items) {
            sum += item.getInfo().percentage;
            // A package with no usage record is never collected.
            assertTrue(!item.getPackageName().equals("com.example.idle"));
        }
        // The shares are of the reported total, so they always add up to 100.
        assertEquals(100.0, sum, 0.001);
        assertEquals("com.example.maps", items.get(0).getPackageName());
        // 300000 of 600000 ms gives 50 %.
        assertEquals(50.0, items.get(0).getInfo().percentage, 0.001);
        // Maps ran 300 s in the foreground; the text expected for it is 300.0 J.
        assertEquals("300.0 J", items.get(0).getPowerText());
        // A second call must give the same text as the first.
        assertEquals("300.0 J", items.get(0).getPowerText());
        // Third by use is System UI, the one flagged as a system app.
        assertTrue(items.get(2).isSystemApp());
    }

    @Test
    public void reportScreenListsTheTopConsumers() {
        PowerNewsPaperActivity report = Robolectric.buildActivity(PowerNewsPaperActivity.class).setup().get();
        LinearLayout rows = report.findViewById(R.id.ll_power_news_paper_apps);
        // The report lists all three apps that reported use, system app included, in order of use.
        assertEquals(3, rows.getChildCount());
        assertEquals("Chat", ((TextView) rows.getChildAt(1).findViewById(R.id.appName)).getText().toString());
    }

    @Test
    public void dailyReminderFiresAt21AndOffersTheReport() {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm reminder = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            // The reminder is found by its action among all scheduled alarms. If none matches,
            // reminder stays null and the next step throws.
            if ("com.blue.battery.ACTION_DAILY_CHECK_POWER_CONSUMPTION_NEWS_PAPER_DIALOG".equals(
                    shadowOf(alarm.operation).getSavedIntent().getAction())) {
                reminder = alarm;
            }
        }
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(reminder.triggerAtTime);
        // The alarm fires at 21:00 on the dot and repeats daily.
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, reminder.interval);

        // Turned off first, so the OK tap can be seen turning it back on.
        UserSettings.setShowPowerNewsPaper(false);
        app.sendBroadcast(shadowOf(reminder.operation).getSavedIntent());
        // Runs the receiver, which starts the report screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PowerNewsPaperActivity.class.getName(), started.getComponent().getClassName());
        // Starting the screen with the reminder's intent brings up the dialog.
        Robolectric.buildActivity(PowerNewsPaperActivity.class, started).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PowerNewsPaperDialog);
        dialog.findViewById(R.id.book_dialog_ok_tv).performClick();
        assertTrue(UserSettings.isShowPowerNewsPaper());
    }
}
