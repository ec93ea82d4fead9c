package com.gallavan.cleaner.master.engine.deepclean;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.deepclean.DeepCleanActivity;
import com.gallavan.cleaner.master.activity.deepclean.DeepCleanTest;
import com.gallavan.cleaner.master.entity.msg.deepclean.SingleAppCleanEvent;
import com.gallavan.cleaner.master.util.AccessibilityUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForceStopTest {
    private final List<String> reports = new ArrayList<>();

    @Subscribe
    public void onAppCleaned(SingleAppCleanEvent event) {
        reports.add(event.getPackageName() + ":" + event.getEventType());
    }

    /** Sends the service a window-state event of the given window whose content is root. */
    private static void sendWindow(BoostAccessibilityService service, String windowClass, View root) {
        // Robolectric leaves the window hidden to accessibility until told the app is visible.
        root.getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();
        AccessibilityNodeInfo node = root.createAccessibilityNodeInfo();
        node.setQueryFromAppProcessEnabled(root, true);
        node.setSealed(true);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setClassName(windowClass);
        shadowOf(event).setSourceNode(node);
        service.onAccessibilityEvent(event);
    }

    @Test
    public void serviceForceStopsEachChosenAppThenResultShows() throws Exception {
        final android.app.Application app = RuntimeEnvironment.getApplication();
        DeepCleanTest.installRunningApps();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + BoostAccessibilityService.class.getName());
        EventBus.getDefault().register(this);
        DeepCleanActivity deepClean = DeepCleanTest.openDeepClean().get();
        BoostAccessibilityService service = Robolectric.setupService(BoostAccessibilityService.class);
        service.onServiceConnected();

        deepClean.findViewById(R.id.iv_start_deep_clean).performClick();
        Intent aid = shadowOf(deepClean).getNextStartedActivity();
        Robolectric.buildActivity(AccessibilityBoostAidActivity.class, aid).setup();

        final List<String> clicked = new ArrayList<>();
        for (final String label : Arrays.asList("Game", "Mail")) {
            Intent command = shadowOf(app).getNextStartedService();
            while (command.getIntExtra("extra_key_command", 0) != 1) {
                command = shadowOf(app).getNextStartedService();
            }
            service.onStartCommand(command, 0, 1);
            final String pkg = command.getStringExtra("extra_app_package_name");
            assertEquals("package:" + pkg, shadowOf(app).getNextStartedActivity().getDataString());

            // The details page: the app's name with the force-stop button beside it.
            final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
            LinearLayout header = new LinearLayout(page);
            TextView name = new TextView(page);
            name.setText(label);
            header.addView(name);
            Button stop = new Button(page);
            stop.setText("Force stop");
            stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clicked.add("stop " + pkg);
                }
            });
            header.addView(stop);
            page.setContentView(header);
            sendWindow(service, "com.android.settings.applications.InstalledAppDetailsTop", header);

            // The confirm dialog; OK stops the app.
            AlertDialog dialog = new AlertDialog.Builder(page).setMessage("Force stop?")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            clicked.add("ok " + pkg);
                            try {
                                PackageInfo info = app.getPackageManager().getPackageInfo(pkg, 0);
                                info.applicationInfo.flags |= ApplicationInfo.FLAG_STOPPED;
                                shadowOf(app.getPackageManager()).installPackage(info);
                            } catch (Exception e) {
                                throw new AssertionError(e);
                            }
                        }
                    }).show();
            shadowOf(Looper.getMainLooper()).idle();
            sendWindow(service, AlertDialog.class.getName(), dialog.getWindow().getDecorView());
            sendWindow(service, "com.android.settings.applications.InstalledAppDetailsTop", header);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(Arrays.asList("stop com.example.game", "ok com.example.game", "stop com.example.mail", "ok com.example.mail"), clicked);
        assertEquals(Arrays.asList("com.example.game:1", "com.example.mail:1"), reports);
        Intent finished = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.blue.battery.ACTION_KILL_PROCESS_FINISH".equals(intent.getAction())) {
                finished = intent;
            }
        }
        assertEquals(2, finished.getIntExtra("kill_app_size", 0));
        assertEquals(View.VISIBLE, deepClean.findViewById(R.id.deep_clean_ad_view).getVisibility());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void belowMarshmallowTheButtonBesideTheNameIsFound() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout header = new LinearLayout(page);
        TextView name = new TextView(page);
        name.setText("Game");
        header.addView(name);
        Button stop = new Button(page);
        stop.setText("Force stop");
        header.addView(stop);
        page.setContentView(header);
        header.getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();
        AccessibilityNodeInfo node = header.createAccessibilityNodeInfo();
        node.setQueryFromAppProcessEnabled(header, true);
        node.setSealed(true);

        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            AccessibilityNodeInfo found = AccessibilityUtils.findForceStopNode(node, "Game", new NodeInfoRecycler());
            assertTrue("Force stop".equalsIgnoreCase(found.getText().toString()));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
