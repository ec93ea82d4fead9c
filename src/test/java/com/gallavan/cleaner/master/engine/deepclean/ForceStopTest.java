package com.gallavan.cleaner.master.engine.deepclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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

import com.airbnb.lottie.LottieAnimationView;
import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.deepclean.DeepCleanActivity;
import com.gallavan.cleaner.master.activity.deepclean.DeepCleanTest;
import com.gallavan.cleaner.master.engine.db.ServerControlConfig;
import com.gallavan.cleaner.master.entity.msg.boost.DeepCleanDoneEvent;
import com.gallavan.cleaner.master.entity.msg.deepclean.SingleAppCleanEvent;
import com.gallavan.cleaner.master.util.AccessibilityUtils;
import com.gallavan.cleaner.master.widget.BoostingFloatWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the deep-clean flow end to end: the accessibility service opens each chosen app's details
 * page, presses force stop and then OK, and the result screen shows. It also covers leaving by
 * home, launch expiry and the pre-Marshmallow button search. Events reach this object only while
 * it is registered on the default EventBus.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceStopTest {
    private final List<String> reports = new ArrayList<>();
    private int doneEvents;

    @Subscribe
    public void onAppCleaned(SingleAppCleanEvent event) {
        // Each report is kept as "package:eventType" so a whole run can be compared in order
        // against one list.
        reports.add(event.getPackageName() + ":" + event.getEventType());
    }

    @Subscribe
    public void onDeepCleanDone(DeepCleanDoneEvent event) {
        doneEvents++;
    }

    /** Sends the service a window-state event of the given window whose content is root. */
    private static void sendWindow(BoostAccessibilityService service, String windowClass, View root) {
        // Robolectric leaves the window hidden to accessibility until told the app is visible.
        root.getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();
        AccessibilityNodeInfo node = root.createAccessibilityNodeInfo();
        // Allows the node to be queried in the app's own process, and sealing it permits reading
        // its children. Without both, the service cannot walk the page.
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
        // Lists the service in the enabled accessibility services setting so the deep clean finds
        // it turned on.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + BoostAccessibilityService.class.getName());
        EventBus.getDefault().register(this);
        DeepCleanActivity deepClean = DeepCleanTest.openDeepClean().get();
        BoostAccessibilityService service = Robolectric.setupService(BoostAccessibilityService.class);
        service.onServiceConnected();

        deepClean.findViewById(R.id.iv_start_deep_clean).performClick();
        // The start button opens the aid screen, which is then built with that same intent.
        Intent aid = shadowOf(deepClean).getNextStartedActivity();
        Robolectric.buildActivity(AccessibilityBoostAidActivity.class, aid).setup();

        final List<String> clicked = new ArrayList<>();
        for (final String label : Arrays.asList("Game", "Mail")) {
            Intent command = shadowOf(app).getNextStartedService();
            // Skips queued commands until one carries command 1. Handing that one to the service
            // must open the details page of the package it names.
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
            // The page is announced under the settings app's details screen class, with the label
            // "Game" or "Mail" beside the button.
            sendWindow(service, "com.android.settings.applications.InstalledAppDetailsTop", header);

            // The confirm dialog; OK stops the app.
            AlertDialog dialog = new AlertDialog.Builder(page).setMessage("Force stop?")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            clicked.add("ok " + pkg);
                            try {
                                PackageInfo info = app.getPackageManager().getPackageInfo(pkg, 0);
                                // Marking the package stopped lets a later check of it see that
                                // the force stop took effect.
                                info.applicationInfo.flags |= ApplicationInfo.FLAG_STOPPED;
                                shadowOf(app.getPackageManager()).installPackage(info);
                            } catch (Exception e) {
                                throw new AssertionError(e);
                            }
                        }
                    }).show();
            shadowOf(Looper.getMainLooper()).idle();
            // The same page order a real force stop goes through: details page, then the confirm
            // dialog, then the details page again.
            sendWindow(service, AlertDialog.class.getName(), dialog.getWindow().getDecorView());
            sendWindow(service, "com.android.settings.applications.InstalledAppDetailsTop", header);
            // Runs 300 ms of delayed main-thread work before the next app's command is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        // Two seconds for the run to finish and the result screen to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(Arrays.asList("stop com.example.game", "ok com.example.game", "stop com.example.mail", "ok com.example.mail"), clicked);
        assertEquals(Arrays.asList("com.example.game:1", "com.example.mail:1"), reports);
        Intent finished = null;
        // The last finish broadcast wins. If none was sent, finished stays null and the next
        // assertion fails with a NullPointerException.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.blue.battery.ACTION_KILL_PROCESS_FINISH".equals(intent.getAction())) {
                finished = intent;
            }
        }
        // Both chosen apps, game and mail, count as killed.
        assertEquals(2, finished.getIntExtra("kill_app_size", 0));
        assertEquals(View.VISIBLE, deepClean.findViewById(R.id.deep_clean_ad_view).getVisibility());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void homeBeforeAnyReportEndsTheRunOnceAndTheAnimationStops() {
        final android.app.Application app = RuntimeEnvironment.getApplication();
        DeepCleanTest.installRunningApps();
        EventBus.getDefault().register(this);
        Intent intent = new Intent(app, AccessibilityBoostAidActivity.class).putStringArrayListExtra(
                "com.blue.battery.EXTRA_RUNNING_APP_LIST", new ArrayList<>(Arrays.asList("com.example.game")));
        ActivityController<AccessibilityBoostAidActivity> aid = Robolectric.buildActivity(AccessibilityBoostAidActivity.class, intent).setup();
        // One app: its start is the last progress, so the done stage is asked for in the first stage.
        View window = null;
        // The float window is added through the window manager, not the activity, so it is found
        // among the shadow's views. The last BoostingFloatWindow found wins.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            window = view instanceof BoostingFloatWindow ? view : window;
        }
        final int[] cleaningPlays = {0};
        ((LottieAnimationView) window.findViewById(R.id.second_step)).addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                cleaningPlays[0]++;
            }
        });

        // The close-system-dialogs broadcast with reason "homekey" must end the run before any app
        // is reported.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(aid.get().isFinishing());
        aid.pause().stop().destroy();
        // Ten seconds runs past the eight-second guard, so it has fired before the asserts below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // The eight-second guard of the closed screen neither reports the run again nor broadcasts its end.
        assertEquals(1, doneEvents);
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertFalse("com.blue.battery.ACTION_KILL_PROCESS_FINISH".equals(sent.getAction()));
        }
        // No new play of the cleaning animation within five more seconds shows that it has
        // stopped.
        int plays = cleaningPlays[0];
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(plays, cleaningPlays[0]);
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aLaunchExpiresOnceItsIntervalHasPassed() {
        // The last clean was two hours ago (7,200,000 ms), against a one-hour interval (3,600,000
        // ms), so the launch is expired. Recording a launch now makes it fresh again.
        ServerControlConfig.getInstance().setAppCleanTime("com.example.game", System.currentTimeMillis() - 7200000L);
        assertTrue(AppLaunchRecord.isLaunchExpired("com.example.game", 3600000L));
        AppLaunchRecord.recordLaunch("com.example.game");
        assertFalse(AppLaunchRecord.isLaunchExpired("com.example.game", 3600000L));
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
        // LOLLIPOP_MR1 is API 22, below Marshmallow's 23, so findForceStopNode takes its older
        // search path. The finally block restores the real value, because the static field would
        // otherwise stay changed for later code in the run.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            AccessibilityNodeInfo found = AccessibilityUtils.findForceStopNode(node, "Game", new NodeInfoRecycler());
            assertTrue("Force stop".equalsIgnoreCase(found.getText().toString()));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
