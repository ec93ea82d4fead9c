package com.gallavan.cleaner.master.activity.deepclean;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.main.MainActivity;
import com.gallavan.cleaner.master.engine.deepclean.AccessibilityBoostAidActivity;
import com.gallavan.cleaner.master.engine.deepclean.BoostAccessibilityService;
import com.gallavan.cleaner.master.widget.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeepCleanTest {

    /** Installs Game and Mail and reports them running, beside a process of no installed package. */
    public static void installRunningApps() {
        // Pids are 20 and 21, in the order added. Package names are "com.example." plus the
        // lower-cased label.
        Context app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String label : Arrays.asList("Game", "Mail")) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example." + label.toLowerCase();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = label;
            shadowOf(app.getPackageManager()).installPackage(info);
            processes.add(new ActivityManager.RunningAppProcessInfo(info.packageName, 20 + processes.size(), new String[]{info.packageName}));
        }
        // A process with no installed package behind it. The list leaves it out.
        processes.add(new ActivityManager.RunningAppProcessInfo("android.process.media", 30, new String[]{"android.process.media"}));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    /** Taps "Deep clean" on MainActivity and waits for the running-app list. */
    public static ActivityController<DeepCleanActivity> openDeepClean() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup buttons = main.findViewById(R.id.ll_main_buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View child = buttons.getChildAt(i);
            // The button is found by its text. With no match, next is null and the check below
            // fails.
            if (child instanceof Button && ((Button) child).getText().toString().equals(main.getString(R.string.deep_clean))) {
                child.performClick();
            }
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DeepCleanActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<DeepCleanActivity> controller = Robolectric.buildActivity(DeepCleanActivity.class, next).setup();
        View list = controller.get().findViewById(R.id.rl_deep_clean_result_list);
        // Waits up to 200 × 50 ms, about 10 s, for the background scan to show the list.
        for (int i = 0; i < 200 && list.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    @Before
    public void setUp() {
        installRunningApps();
    }

    @Test
    public void listShowsRunningAppsTickedAndStopOpensDetails() throws Exception {
        DeepCleanActivity activity = openDeepClean().get();
        RecyclerView list = activity.findViewById(R.id.rv_deep_clean_apps);
        // Only Game and Mail: the media process has no installed package.
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Game", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Rows start ticked.
        assertTrue(((android.widget.CheckBox) row.findViewById(R.id.ck_ischecked)).isChecked());
        // The tip starts with the number of apps listed.
        assertTrue(((TextView) activity.findViewById(R.id.tv_deep_clean_app_tip)).getText().toString().startsWith("2 "));
        // The available hours are shown as exactly two digits.
        assertTrue(((TextView) activity.findViewById(R.id.tv_available_hour)).getText().toString().matches("\\d\\d"));

        row.findViewById(R.id.tv_stop).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.game", details.getDataString());
    }

    @Test
    public void withoutUsageAccessTheListAsksForItAndClosesIfRefused() {
        // Gives the usage-access action a handler in the test package manager, so the intent
        // resolves.
        Intent usage = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        android.content.pm.ResolveInfo settings = new android.content.pm.ResolveInfo();
        settings.activityInfo = new android.content.pm.ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccessSettings";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(usage, settings);

        // Built straight, without going through MainActivity.
        DeepCleanActivity activity = Robolectric.buildActivity(DeepCleanActivity.class).setup().get();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", asked.intent.getAction());
        // The usage-access screen is asked for with request code 1009.
        assertEquals(1009, asked.requestCode);
        // Refusing usage access closes the screen.
        shadowOf(activity).receiveResult(asked.intent, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serviceOffConfirmOpensSettingsAndCleanGoesOnAfterReturn() throws Exception {
        ActivityController<DeepCleanActivity> controller = openDeepClean();
        DeepCleanActivity activity = controller.get();
        activity.findViewById(R.id.iv_start_deep_clean).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        dialog.findViewById(R.id.tv_sure).performClick();
        List<String> opened = new ArrayList<>();
        // Drains every activity started after the confirm. The loop ends when none is left.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            opened.add(i.getAction() + " " + i.getComponent());
        }
        // Either the accessibility settings action or a settings component counts. The message
        // shows what was opened.
        assertTrue(opened.toString(), opened.toString().contains(Settings.ACTION_ACCESSIBILITY_SETTINGS)
                || opened.toString().contains("com.android.settings"));

        // The user turns the service on and comes back.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                activity.getPackageName() + "/" + BoostAccessibilityService.class.getName());
        // Pausing and resuming stands for the return from settings, where the service is checked
        // again.
        controller.pause().resume();
        Intent aid = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccessibilityBoostAidActivity.class.getName(), aid.getComponent().getClassName());
        // Only the installed running apps are passed on, in list order.
        assertEquals(Arrays.asList("com.example.game", "com.example.mail"),
                aid.getStringArrayListExtra("com.blue.battery.EXTRA_RUNNING_APP_LIST"));
    }
}
