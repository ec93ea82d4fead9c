package com.gallavan.cleaner.master.activity.cpucooldown;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.main.MainActivity;
import com.gallavan.cleaner.master.entity.model.CpuInfo;
import com.gallavan.cleaner.master.entity.model.SettingTable;
import com.cs.statistic.StatisticsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolDownTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The battery temperature is the reading's fallback where the machine exposes no thermal zone.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 420));
        for (String pkg : new String[]{"com.example.game", "com.example.mail"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            // Cutting the 12 characters of "com.example." leaves the labels "game" and "mail".
            info.applicationInfo.nonLocalizedLabel = pkg.substring(12);
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Both test apps report a running process, with pids 21 and 22.
        shadowOf(am).setProcesses(Arrays.asList(process("com.example.game", 21), process("com.example.mail", 22)));
    }

    private static ActivityManager.RunningAppProcessInfo process(String name, int pid) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, pid, new String[]{name});
        return info;
    }

    private CPUCoolDownActivity openFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup buttons = (ViewGroup) main.findViewById(R.id.ll_main_buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View child = buttons.getChildAt(i);
            // The button is found by its text; with no match no activity starts, and the build
            // below gets a null intent.
            if (child instanceof Button && app.getString(R.string.cpu_cooler).equals(((Button) child).getText().toString())) {
                child.performClick();
            }
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        ActivityController<CPUCoolDownActivity> controller = Robolectric.buildActivity(CPUCoolDownActivity.class, next).setup();
        // Lets work posted during setup run before the screen is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void coolDownShowsTemperatureInItsUnitRunningAppsAndResult() throws Exception {
        CPUCoolDownActivity activity = openFromMain();
        // The reading the screen took: the hottest thermal zone, else the battery's 42 °C.
        int celsius = CpuInfo.getInstance().getCpuTempTemperature();
        assertTrue(celsius > 0);
        // The running apps are loaded in the background and delivered on the main thread.
        for (int i = 0; i < 50 && ((RecyclerView) activity.findViewById(R.id.rv_running_app_container)).getChildCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(celsius + "°C", ((TextView) activity.findViewById(R.id.tv_scan_cpu_temp)).getText().toString());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_running_app_container);
        assertEquals(2, list.getChildCount());

        // Advancing the clock 10 s lets the cooling finish, so the result view and its fragment
        // are shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cool_down_result_view).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_content) != null);

        // The unit setting switches the reading to °F on the next visit.
        SettingTable.setTemperatureMark(app, 2);
        activity = openFromMain();
        // The conversion is truncated, not rounded: 42 °C gives 107.6, shown as "107°F".
        String fahrenheit = (int) (celsius * 9 / 5.0 + 32) + "°F";
        assertEquals(fahrenheit, ((TextView) activity.findViewById(R.id.tv_scan_cpu_temp)).getText().toString());
    }

    /** How often the result page was reported shown. */
    private static long resultReports() {
        // Counts on a copy of RECORDS, so records added while counting are not seen.
        return new ArrayList<>(StatisticsManager.RECORDS).stream().filter(r -> r.contains("f000_tool_cpu_result")).count();
    }

    @Test
    public void coolingAgainShowsTheResultOnceMoreAndKeepsTheAnimationWhereItWas() {
        CPUCoolDownActivity activity = openFromMain();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        View anim = activity.findViewById(R.id.view_anim);
        float raised = anim.getTranslationY();
        // Negative means the view has moved up.
        assertTrue(raised < 0);
        long reports = resultReports();

        activity.findViewById(R.id.tv_general_clean).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // A second clean reports the result page exactly once more.
        assertEquals(reports + 1, resultReports());
        // The view stays within half a pixel of where the first result left it.
        assertEquals(raised, anim.getTranslationY(), 0.5f);
    }

    @Test
    public void withOnlyThisAppRunningTheInstalledAppsAreListed() throws Exception {
        // what Android 8+ reports to an app: its own process alone
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The running list now holds only this app's own process, pid 20.
        shadowOf(am).setProcesses(Arrays.asList(process(app.getPackageName(), 20)));
        CPUCoolDownActivity activity = openFromMain();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_running_app_container);
        for (int i = 0; i < 50 && list.getChildCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Game and Mail are listed although neither is reported running.
        assertEquals(2, list.getChildCount());
    }
}
