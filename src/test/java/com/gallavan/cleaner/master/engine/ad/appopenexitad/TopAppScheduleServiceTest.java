package com.gallavan.cleaner.master.engine.ad.appopenexitad;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.gallavan.cleaner.master.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: while DataService runs, leaving another app for the home screen opens the quit ad. */
@RunWith(RobolectricTestRunner.class)
public class TopAppScheduleServiceTest {

    @Test
    public void leavingAnotherAppForHomeOpensTheQuitAdScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName home = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, homeFilter);
        UsageStatsManager usage = app.getSystemService(UsageStatsManager.class);

        AppHost.runStartedServices(app);
        shadowOf(usage).addEvent("com.example.game", System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A millisecond back: the service's query window ends (exclusive) at the current time.
        shadowOf(usage).addEvent("com.example.launcher", System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent quitAd = null;
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (QuitOtherAppAdActivity.class.getName().equals(started.getComponent().getClassName())) {
                quitAd = started;
            }
        }
        assertNotNull(quitAd);
        QuitOtherAppAdActivity screen = Robolectric.buildActivity(QuitOtherAppAdActivity.class, quitAd).setup().get();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
