package com.gallavan.cleaner.master.activity.optimize;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gallavan.cleaner.master.AppHost;
import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.main.MainActivity;
import com.gallavan.cleaner.master.activity.optimize.viewholder.BatterySaveActivity;
import com.gallavan.cleaner.master.engine.db.PreferenceHelper;
import com.gallavan.cleaner.master.engine.db.WhiteListManager;
import com.gallavan.cleaner.master.engine.notification.engine.NotificationSender;
import com.gallavan.cleaner.master.engine.optimize.wxcache.OptimizeManager;
import com.gallavan.cleaner.master.entity.model.optimize.JunkInfo;
import com.gallavan.cleaner.master.entity.model.WhiteListApp;
import com.gallavan.cleaner.master.widget.newAd.NewAdBaseView;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.gallavan.cleaner.master.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests of the battery saver and optimize screens. OptimizeManager is a shared
 * singleton across these tests.
 */
@RunWith(RobolectricTestRunner.class)
public class OptimizeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // Waits until neither scan nor delete status is 1, so one test's background work doesn't
        // run into the next test.
        waitFor(() -> OptimizeManager.getInstance().getScanStatus() != 1 && OptimizeManager.getInstance().getDeleteStatus() != 1);
    }


    private void battery(int level) {
        // The broadcast is sticky, so receivers registered later still get it. A scale of 100
        // makes the level a percentage. The idle lets main-thread receivers run.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button button(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
            return (Button) v;
        }
        // Depth-first search that returns the first button with this exact text, or null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i), text);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    private static String timeLeft(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_charge_hour)).getText() + "H"
                + ((TextView) a.findViewById(R.id.tv_charge_minute)).getText() + "M";
    }

    @Test
    public void batterySaverShowsTimeLeftFromTheBatteryAndTheResult() throws Exception {
        battery(80);
        Activity main = AppHost.launch(app);
        button(main.getWindow().getDecorView(), app.getString(R.string.btn_battery_saver)).performClick();
        final Activity optimize = Robolectric.buildActivity(OptimizeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        String high = timeLeft(optimize);
        assertNotEquals("00H00M", high);
        // no app process is found here, so the result comes at once
        waitFor(() -> optimize.findViewById(R.id.ll_optimize_ad_area).getVisibility() == View.VISIBLE);

        // the gain is measured against a time sent more than 5 s before
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The looper clock and the real clock both move past 5 s, so the check holds whichever
        // clock the code reads.
        Thread.sleep(5100);
        battery(20);
        String low = timeLeft(optimize);
        assertNotEquals(high, low);
        String extra = ((TextView) optimize.findViewById(R.id.iv_optimize_btn)).getText().toString();
        // Expects the optimize label followed by a gain in minutes, e.g. label + "(+12mins)".
        assertTrue(extra, extra.matches(app.getString(R.string.optimize) + "\\(\\+\\d+mins\\)"));
    }

    @Test
    public void batterySaveFromItsNotificationShowsItsResultAfterTheAnimation() throws Exception {
        NotificationSender.getInstance().openNotificationTarget("TAG_CONSUME_NOTIFICATION");
        Intent intent = shadowOf(app).getNextStartedActivity();
        final BatterySaveActivity save = Robolectric.buildActivity(BatterySaveActivity.class, intent).setup().get();
        final View result = save.findViewById(R.id.tv_result);
        // The result starts fully transparent until the animation ends.
        assertEquals(0f, result.getAlpha(), 0f);
        // after the animation: the result text, or first the full ad when one is loaded (the text follows its close)
        final NewAdBaseView fullAd = (NewAdBaseView) save.findViewById(R.id.ad_view);
        // Either condition ends the wait, since a loaded full ad shows before the text.
        waitFor(() -> result.getAlpha() == 1f || fullAd.isAdLoaded());

        save.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(save).getNextStartedActivity().getComponent().getClassName());
    }

    /** The app processes the test says are running, in place of the device's /proc. */
    @Implements(AndroidProcesses.class)
    public static class ShadowAndroidProcesses {
        static final List<AndroidAppProcess> RUNNING = new ArrayList<>();

        @Implementation
        protected static List<AndroidAppProcess> getRunningAppProcesses() {
            // Returns a copy so callers can't change RUNNING.
            return new ArrayList<>(RUNNING);
        }

        static void run(String name, int pid) {
            // The fields are written in the order AndroidAppProcess.CREATOR reads them. The uid is
            // 10000 + pid, e.g. pid 31 gives 10031.
            Parcel parcel = Parcel.obtain();
            parcel.writeString(name);
            parcel.writeInt(pid);
            parcel.writeByte((byte) 0);
            parcel.writeInt(10000 + pid);
            // Rewinds so createFromParcel reads from the name onward.
            parcel.setDataPosition(0);
            RUNNING.add(AndroidAppProcess.CREATOR.createFromParcel(parcel));
            parcel.recycle();
        }
    }

    /** A process's memory as the platform reports it (Robolectric's service answers null). */
    @Implements(ActivityManager.class)
    public static class ShadowProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // Gives each process a distinct nonzero PSS, e.g. pid 31 gives 31744.
                infos[i].dalvikPss = pids[i] * 1024;
            }
            return infos;
        }
    }

    /**
     * The library package has to be instrumented, or Robolectric would not apply the shadow to
     * AndroidProcesses.
     */
    @Test
    @Config(shadows = {ShadowAndroidProcesses.class, ShadowProcessMemory.class}, instrumentedPackages = "com.jaredrummler.android.processes")
    public void optimizeListsNeitherWhitelistedAppsNorProcessesOfNoInstalledApp() throws Exception {
        // Only game and mail are installed, so the android.process.media process has no installed
        // app behind it.
        for (String pkg : new String[]{"com.example.game", "com.example.mail"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // Whitelisting mail should keep it off the list even though it is installed and running.
        WhiteListManager.getInstance().addWhiteListApp(new WhiteListApp(null, "com.example.mail"));
        ShadowAndroidProcesses.run("com.example.game", 31);
        ShadowAndroidProcesses.run("com.example.mail", 32);
        ShadowAndroidProcesses.run("android.process.media", 33);
        // the other tests of this class share the manager and the last optimize time
        PreferenceHelper.getInstance().openPrefs("sp_tool_user").removeKey("sp_key_last_optimize_time");
        battery(80);
        Activity main = AppHost.launch(app);
        button(main.getWindow().getDecorView(), app.getString(R.string.btn_battery_saver)).performClick();
        Robolectric.buildActivity(OptimizeActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Waits for scan status 2 with at least one entry, not just for the scan to end.
        waitFor(() -> OptimizeManager.getInstance().getScanStatus() == 2 && !OptimizeManager.getInstance().getJunkList().isEmpty());

        List<String> listed = new ArrayList<>();
        for (JunkInfo junk : OptimizeManager.getInstance().getJunkList()) {
            listed.add(junk.getPkgName());
        }
        assertEquals(Arrays.asList("com.example.game"), listed);
    }
}
