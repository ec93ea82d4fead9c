/*
 * Drives the system app-details screen through accessibility events to force-stop one package at a
 * time, as a small state machine. A boost command opens the details page and arms a 6 s overall
 * timeout. Window-state events then click the force-stop button and the OK button of the
 * confirmation dialog. On return to the details page, the task waits up to 2 s while polling every
 * 100 ms for the package's stopped flag. updateTaskState runs after events, commands and timers,
 * turns failure and success into EventBus notifications and idle, and cancels timers no longer
 * needed.
 */
package com.gallavan.cleaner.master.engine.deepclean;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.gallavan.cleaner.master.engine.deepclean.accessibility.ForceStopAccessibilityProxy;
import com.gallavan.cleaner.master.engine.deepclean.accessibility.NodeFinder;
import com.gallavan.cleaner.master.entity.msg.deepclean.SingleAppCleanEvent;
import com.gallavan.cleaner.master.util.AccessibilityUtils;
import com.gallavan.cleaner.master.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

@SuppressLint({"NewApi"})
public class ForceStopTask extends BoostEventHandler {
    private NodeFinder nodeFinder;
    // 0 idle, 1 details page opened, 2 force-stop clicked, 3 dialog OK clicked, 4 waiting for the
    // stop, 5 finished, -1 failed; updateTaskState sends -1 and 5 back to 0.
    private int taskState = 0;
    private final Runnable taskTimeout = new Runnable() {
        public void run() {
            // Fires 6 s after startTask; a task still in states 1 to 4 is marked failed, while the
            // idle, finished and failed states are left as they are for updateTaskState.
            if (!(ForceStopTask.this.taskState == 0 || ForceStopTask.this.taskState == 5 || ForceStopTask.this.taskState == -1)) {
                LogUtil.info("StopAccessibility", "## TASK_TIME_OUT >>>>>>>>>>> " + ForceStopTask.this.currentPackage);
                ForceStopTask.this.taskState = -1;
            }
            ForceStopTask.this.updateTaskState();
        }
    };
    private String targetLabel;
    private final Runnable waitStopTimeout = new Runnable() {
        public void run() {
            // Only the wait stage can time out here; after 2 s without the stopped flag, the task
            // fails.
            if (ForceStopTask.this.taskState == 4) {
                LogUtil.info("StopAccessibility", "## WAIT_APP_STOP_TIME_OUT >>>>>>>>>>> " + ForceStopTask.this.currentPackage);
                ForceStopTask.this.taskState = -1;
            }
            ForceStopTask.this.updateTaskState();
        }
    };
    private final Runnable stopCheckRunnable = new Runnable() {
        public void run() {
            // Checks the stopped flag and reschedules itself every 100 ms only while still
            // waiting; once the flag shows, state 5 lets updateTaskState report success and cancel
            // both wait timers.
            if (ForceStopTask.this.taskState == 4) {
                boolean isStop = ForceStopTask.isAppStopped(ForceStopTask.this.context.getApplicationContext(), ForceStopTask.this.currentPackage);
                if (isStop) {
                    ForceStopTask.this.taskState = 5;
                }
                LogUtil.info("StopAccessibility", "## mScheduleCheckAppStop >>>>> " + ForceStopTask.this.currentPackage + " isStop " + isStop);
            }
            if (ForceStopTask.this.taskState == 4) {
                ForceStopTask.this.handler.postDelayed(this, 100);
            }
            ForceStopTask.this.updateTaskState();
        }
    };

    public ForceStopTask(NodeInfoRecycler nodeRecycler, Context context) {
        super(nodeRecycler, context);
    }

    // Opening the details page produces the window-state event that state 1 waits for.
    private void startTask(String packageName) {
        this.currentPackage = packageName;
        this.taskState = 1;
        LogUtil.info("StopAccessibility", "TASK_STATE_START>>>>>>>>>" + this.currentPackage);
        AccessibilityUtils.openAppDetailSettings(this.context, this.currentPackage);
        this.handler.postDelayed(this.taskTimeout, 6000);
    }

    // Must run before any window-state event arrives, since handleWindowStateChanged uses the node
    // finder directly.
    public void onServiceConnected() {
        LogUtil.info("StopAccessibility", "onServiceConnected");
        this.nodeFinder = new ForceStopAccessibilityProxy(this.context, this.nodeRecycler);
    }

    @Override
    public void handleEvent(AccessibilityEvent event) {
        switch (event.getEventType()) {
            case AccessibilityEvent.TYPE_VIEW_FOCUSED:
                handleViewFocused(event);
                break;
            case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
                handleWindowStateChanged(event);
                LogUtil.debug("StopAccessibility", "receive event: AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED");
                break;
            case AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED:
                handleWindowContentChanged(event);
                break;
        }
        // Nodes gathered while handling this event are recycled here, so no node may be kept past
        // one event; updateTaskState then acts on any state the handler just set.
        this.nodeRecycler.recycleAll();
        updateTaskState();
    }

    @Override
    public void handleCommand(Intent intent) {
        LogUtil.info("StopAccessibility", "onStartCommand");
        if (intent != null) {
            // 1 starts a task for the given package, 2 cancels without a report, and 3 cancels and
            // then reports the home state; a missing extra gives 0, which is ignored.
            switch (intent.getIntExtra("extra_key_command", 0)) {
                case 1:
                    this.currentPackage = intent.getStringExtra("extra_app_package_name");
                    // The label is resolved here because state 1 passes it to the force-stop
                    // button search.
                    this.targetLabel = getAppLabel(this.context, this.currentPackage);
                    LogUtil.info("StopAccessibility", "onStartCommand: COMMAND_BOOST_APP -> " + this.currentPackage);
                    startTask(this.currentPackage);
                    return;
                case 2:
                    LogUtil.info("StopAccessibility", "onStartCommand: COMMAND_BOOST_CANCEL -> mTaskState:" + this.taskState + ", " + this.currentPackage);
                    // Setting 0 directly skips the failure report, so updateTaskState only clears
                    // the pending timers.
                    if (this.taskState != 0) {
                        this.taskState = 0;
                        updateTaskState();
                        return;
                    }
                    return;
                case 3:
                    LogUtil.info("StopAccessibility", "onStartCommand: COMMAND_BOOST_STOP -> mTaskState:" + this.taskState + ", " + this.currentPackage);
                    if (this.taskState != 0) {
                        this.taskState = 0;
                        updateTaskState();
                    }
                    onHomePressed();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void handleStopCommand(Intent intent) {
        LogUtil.info("StopAccessibility", "onUnbind");
    }

    private void handleViewFocused(AccessibilityEvent event) {
        if (this.taskState == 4) {
            checkAppStopState(event);
        }
    }

    private void handleWindowContentChanged(AccessibilityEvent event) {
        if (this.taskState == 4) {
            checkAppStopState(event);
        }
    }

    private void handleWindowStateChanged(AccessibilityEvent event) {
        // Every window change re-evaluates whether the app-details page is showing; states 1, 3
        // and 4 depend on this flag.
        this.active = this.nodeFinder.isAppDetailsEvent(event);
        LogUtil.debug("StopAccessibility", "\u662f\u5426\u5728\u8be6\u60c5\u9875\u5185:" + this.active);
        switch (this.taskState) {
            case 1:
                if (this.active) {
                    AccessibilityNodeInfo button = this.nodeFinder.findForceStopButtonByText(event.getSource(), this.targetLabel);
                    if (button == null) {
                        LogUtil.info("StopAccessibility", "error: can't find Force Button.");
                        this.taskState = -1;
                    } else if (!button.isEnabled() || !button.isClickable()) {
                        this.taskState = 5;
                        LogUtil.debug("StopAccessibility", "force stop button is not enable");
                    } else if (button.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                        LogUtil.info("StopAccessibility", "[TASK_STATE_FORCE_STOP_CLICKED]");
                        this.taskState = 2;
                    } else {
                        LogUtil.info("StopAccessibility", "error: can't perform click action on Force Button.");
                        this.taskState = -1;
                    }
                    // The node is queued for recycling after the event; when it is null, addNode
                    // ignores it.
                    this.nodeRecycler.addNode(button);
                    return;
                }
                LogUtil.info("StopAccessibility", "error: InstalledAppDetails page not exist?");
                this.taskState = -1;
                return;
            case 2:
                // The next window must be the confirmation dialog; any other window change in this
                // state ends the task as failed.
                if (this.nodeFinder.isKnownSettingsWindow(event)) {
                    AccessibilityNodeInfo button = this.nodeFinder.findConfirmButton(event.getSource());
                    if (button == null) {
                        LogUtil.info("StopAccessibility", "error: can't find Alert OK Button.");
                        this.taskState = -1;
                    } else if (button.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                        LogUtil.info("StopAccessibility", "[TASK_STATE_CONFIRM_FORCE_STOP_OK_CLICKED]");
                        this.taskState = 3;
                    } else {
                        LogUtil.info("StopAccessibility", "error: can't perform click action on Force Stop Alert OK Button.");
                        this.taskState = -1;
                    }
                    this.nodeRecycler.addNode(button);
                    return;
                }
                LogUtil.info("StopAccessibility", "error: Force Stop Alert not exist?");
                this.taskState = -1;
                return;
            case 3:
                // Waiting starts only once the details page is back after the dialog closes; other
                // windows leave state 3 to the overall timeout.
                if (this.active) {
                    enterWaitAppStop();
                    checkAppStopState(event);
                    return;
                }
                return;
            case 4:
                LogUtil.info("StopAccessibility", "[TASK_STATE_WAIT_APP_STOP]");
                if (this.active) {
                    checkAppStopState(event);
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void checkAppStopState(AccessibilityEvent event) {
    }

    // Resetting -1 and 5 to 0 before notifying means a later call reports nothing again; wait
    // timers are dropped in every state but 4, and the overall timeout once idle, so late
    // runnables find nothing to do.
    private void updateTaskState() {
        switch (this.taskState) {
            case -1:
                this.taskState = 0;
                onStop();
                break;
            case 5:
                this.taskState = 0;
                onFinish();
                break;
        }
        if (this.taskState != 4) {
            this.handler.removeCallbacks(this.waitStopTimeout);
            this.handler.removeCallbacks(this.stopCheckRunnable);
        }
        if (this.taskState == 0) {
            this.handler.removeCallbacks(this.taskTimeout);
        }
    }

    private void enterWaitAppStop() {
        LogUtil.info("StopAccessibility", "[TASK_STATE_WAIT_APP_STOP]");
        // Only a move from state 3 posts the two wait timers, once per task.
        if (this.taskState == 3) {
            this.taskState = 4;
            this.handler.postDelayed(this.waitStopTimeout, 2000);
            this.handler.postDelayed(this.stopCheckRunnable, 100);
        }
    }

    @Override
    protected void onHomePressed() {
        LogUtil.info("StopAccessibility", "notifyTaskStop: " + this.currentPackage);
        postTaskState(4);
    }

    @Override
    protected void onStop() {
        postTaskState(3);
    }

    @Override
    protected void onFinish() {
        postTaskState(1);
    }

    protected void postTaskState(int taskState) {
        // Posted on the default EventBus with the current package, so subscribers can tell which
        // app the result is for.
        SingleAppCleanEvent event = new SingleAppCleanEvent(taskState);
        event.setPackageName(this.currentPackage);
        EventBus.getDefault().post(event);
    }

    // Commands reach the task through the service; this builds command 1 with the package extra
    // that handleCommand reads.
    public static void startForceStop(Context context, String packageName) {
        Intent intent = BoostAccessibilityService.buildCommandIntent(context, 1);
        intent.putExtra("extra_app_package_name", packageName);
        LogUtil.info("StopAccessibility", "startservice");
        context.startService(intent);
    }

    public static void cancelForceStop(Context context) {
        context.startService(BoostAccessibilityService.buildCommandIntent(context, 2));
    }

    @TargetApi(12)
    public static boolean isAppStopped(Context context, String pkg) {
        try {
            // ApplicationInfo.FLAG_STOPPED
            if ((context.getPackageManager().getApplicationInfo(pkg, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    // Resolved once per boost command and passed to the force-stop button search in state 1.
    private String getAppLabel(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // A missing package gives an empty label.
            return packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
