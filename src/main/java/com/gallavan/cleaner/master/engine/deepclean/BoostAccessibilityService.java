/*
 * Forwards accessibility events and start intents to a DeepCleanController, which is created when
 * the service connects. Static helpers let other code request force-stops, cancel them, and send a
 * back command. mode and pendingHome are static so they can be set before the service connects,
 * and setMode also updates a controller that already exists. While pendingHome is true, the
 * connection and every event trigger a global back action instead of being dispatched.
 */
package com.gallavan.cleaner.master.engine.deepclean;

import android.accessibilityservice.AccessibilityService;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.accessibility.AccessibilityEvent;

import com.gallavan.cleaner.master.engine.deepclean.state.Counter;
import com.gallavan.cleaner.master.util.ConfigUtils;
import com.gallavan.cleaner.master.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 无障碍服务
 */
@SuppressLint("NewApi")
public class BoostAccessibilityService extends AccessibilityService {

    private static DeepCleanController eventDispatcher;
    private NodeInfoRecycler nodeRecycler;
    private static boolean pendingHome;
    /**
     * Kept static so that a controller created later in onServiceConnected starts with the last
     * requested mode.
     */
    private static int mode;


    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        EventBus.getDefault().post(new Counter(1));
        LogUtil.info("BoostAid", "onServiceConnected");

        nodeRecycler = new NodeInfoRecycler();
        eventDispatcher = new DeepCleanController(nodeRecycler, this, mode);

        if (pendingHome) {
            pressBack();
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (pendingHome) {
            pressBack();
            return;
        }
        if (eventDispatcher != null) {
            eventDispatcher.forwardAccessibilityEvent(event);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            final int action = intent.getIntExtra("extra_key_command", 0);
            // Command 65535, sent by sendHomeCommand, performs GLOBAL_ACTION_BACK. Every other
            // value is forwarded to the controller if one exists, including the default 0 when the
            // extra is absent.
            if (action == 65535) {
                pressBack();
            } else {
                if (eventDispatcher != null) {
                    eventDispatcher.forwardIntent(intent);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onInterrupt() {
        LogUtil.info("BoostAid", "onInterrupt");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (eventDispatcher != null) {
            eventDispatcher.handleUnbind(intent);
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void pressBack() {
        performGlobal(GLOBAL_ACTION_BACK);
    }

    private void performGlobal(int flag) {
        // Global actions are sent only when ConfigUtils reports support; otherwise pressBack does
        // nothing.
        if (ConfigUtils.SUPPORTS_GLOBAL_ACTION) {
            performGlobalAction(flag);
        }
    }

    public static void setPendingHome(boolean pendHome) {
        pendingHome = pendHome;
    }

    public static Intent buildCommandIntent(Context context, int command) {
        Intent intent = new Intent(context, BoostAccessibilityService.class);
        intent.putExtra("extra_key_command", command);
        return intent;
    }

    /**
     * Both killApp and killAll set mode 1 before handing the work to ForceStopTask.
     */
    public static void killApp(Context context, String appName){
        setMode(1);
        ForceStopTask.startForceStop(context, appName);
    }

    public static void killAll(Context context) {
        setMode(1);
        ForceStopTask.cancelForceStop(context);
    }

    public static void setMode(int newMode){
        mode = newMode;
        if (null != eventDispatcher) {
            eventDispatcher.setMode(newMode);
        }
    }

    public static void sendHomeCommand(Context context) {
        Intent intent = buildCommandIntent(context, 65535);
        // startService reaches onStartCommand, which handles 65535 itself.
        context.startService(intent);
    }

}
