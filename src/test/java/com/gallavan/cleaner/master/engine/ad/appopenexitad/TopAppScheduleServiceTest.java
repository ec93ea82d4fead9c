package com.gallavan.cleaner.master.engine.ad.appopenexitad;

import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.gallavan.cleaner.master.AppHost;
import com.gallavan.cleaner.master.entity.model.ABTestResponse;
import com.gallavan.cleaner.master.widget.newAd.AdConfigManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: while DataService runs, leaving another app for the home screen shows the exit ad when its slot allows. */
@RunWith(RobolectricTestRunner.class)
public class TopAppScheduleServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Moves pkg and then the launcher to the foreground; returns the quit-ad screen's intent if one was started. */
    private Intent leaveForHome(String pkg) {
        // The service reads foreground changes from these usage events.
        UsageStatsManager usage = app.getSystemService(UsageStatsManager.class);
        // pkg reaches the foreground a second in the past, then two seconds of looper time let the
        // service see it on top.
        shadowOf(usage).addEvent(pkg, System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A millisecond back: the service's query window ends (exclusive) at the current time.
        shadowOf(usage).addEvent("com.example.launcher", System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent quitAd = null;
        Intent started;
        // Drains every started activity and keeps the last quit-ad one, so the next call starts
        // with an empty queue.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (QuitOtherAppAdActivity.class.getName().equals(started.getComponent().getClassName())) {
                quitAd = started;
            }
        }
        return quitAd;
    }

    @Test
    public void leavingAnotherAppForHomeShowsTheExitAdOnlyWhileItsSlotIsOn() throws Exception {
        ComponentName home = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        // Registers the launcher as a home activity; without it, moving to it would not count as
        // going home.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, homeFilter);
        AppHost.runStartedServices(app);

        Intent quitAd = leaveForHome("com.example.game");
        assertNotNull(quitAd);
        // The screen shows the exit-ad dialog on creation, and dismissing it finishes the screen.
        QuitOtherAppAdActivity screen = Robolectric.buildActivity(QuitOtherAppAdActivity.class, quitAd).setup().get();
        Dialog exitAd = ShadowDialog.getLatestDialog();
        assertTrue(exitAd.isShowing());
        exitAd.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());

        // Probability 100, interval 0 and hours 0 to 23 leave ad_switch "0" as the setting under
        // test for this slot.
        String off = "{\"datas\":{\"infos_853\":{\"cfgs\":[{\"ad_location_id\":\"8791\",\"ad_switch\":\"0\","
                + "\"ad_probability\":100,\"ad_interval\":0,\"ad_time_begin1\":0,\"ad_time_end1\":23}]}}}";
        AdConfigManager.refreshConfig(new Gson().fromJson(off, ABTestResponse.class));
        // A different app is left this time, and no quit-ad screen starts.
        assertNull(leaveForHome("com.example.camera"));
    }
}
