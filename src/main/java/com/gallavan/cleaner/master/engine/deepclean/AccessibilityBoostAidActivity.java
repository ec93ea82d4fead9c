/*
 * Drives a deep clean. It reads the package list from an intent extra, shows a full-screen
 * progress overlay, and asks BoostAccessibilityService to force-stop one app at a time. Each
 * SingleAppCleanEvent from the EventBus moves on to the next app. When the list runs out, or the
 * 8-second safeguard fires before the first result, stopClean broadcasts the count, and the
 * activity finishes one second later with a DeepCleanDoneEvent. The home, leave and
 * back-to-cleaner callbacks cancel remaining work through killAll and finish early.
 */
package com.gallavan.cleaner.master.engine.deepclean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.BaseActivity;
import com.gallavan.cleaner.master.activity.deepclean.DeepCleanActivity;
import com.gallavan.cleaner.master.engine.deepclean.state.Counter;
import com.gallavan.cleaner.master.entity.msg.boost.DeepCleanDoneEvent;
import com.gallavan.cleaner.master.entity.msg.deepclean.SingleAppCleanEvent;
import com.gallavan.cleaner.master.util.ActionCallbacks;
import com.gallavan.cleaner.master.util.BoostTaskHelper;
import com.gallavan.cleaner.master.util.ConfigUtils;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.util.ThreadUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * 自动清理第三方APP的辅助类，深度清理
 */
public class AccessibilityBoostAidActivity extends BaseActivity implements ActionCallbacks {
    private List<String> runningApps;
    private BoostFloatWindowManager floatWindow;
    private boolean running;
    private boolean safeGuardStarted;
    /**
     * Set when killAll is requested. It is cleared when a type 1 or 3 clean result arrives, and
     * that result then schedules the finish.
     */
    private boolean pendingFinish;
    /**
     * Index of the next app to stop. After each cleanNext it also equals the number of apps handed
     * to the service, which is the count reported when cleaning ends.
     */
    private int currentIndex;
    private BoostTaskHelper monitor;
    @SuppressLint({"NewApi", "InflateParams"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        View rootView = getLayoutInflater().inflate(R.layout.boost_accessibility_aid_activity, null);
        if (ConfigUtils.SUPPORTS_HIDE_NAVIGATION && ConfigUtils.hasNavigationBar()) {
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        setContentView(rootView);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        EventBus.getDefault().post(new Counter(1));

        Intent intent = getIntent();
        if (intent != null) {
            runningApps = intent.getStringArrayListExtra("com.blue.battery.EXTRA_RUNNING_APP_LIST");
            // A missing or empty list reports zero apps cleaned and finishes at once.
            if (runningApps == null || runningApps.isEmpty()) {
                LogUtil.debug("sh_blue", "application list is empty");
                sendKillFinishBroadcast(this, 0);
                finish();
            } else {
                monitor = new BoostTaskHelper(getApplicationContext(), this);

                floatWindow = new BoostFloatWindowManager(this);
                floatWindow.showWindow(runningApps);

                running = true;
                cleanNext();
                // If no SingleAppCleanEvent arrives within 8000 ms, stopClean ends the session.
                // The first result removes this runnable, so the timeout only bounds the first
                // app.
                ThreadUtil.postDelayed(safeGuardRunnable, 8000);
                safeGuardStarted = true;
            }
        }
    }

    private Runnable safeGuardRunnable = new Runnable() {
        @Override
        public void run() {
            //超时后强制结束清理
            LogUtil.debug("sh_blue", "run safe guard runnable");
            stopClean();
        }
    };

    private void cleanNext() {
        if (runningApps.size() > currentIndex) {

            final String currentApp = runningApps.get(currentIndex);
            String nextApp = null;

            // nextIndex is -1 for the last item. For example, with 3 apps and currentIndex 2 it is
            // -1, so nextApp stays null. Index 0 can never be a next index, so the > 0 test is
            // enough.
            int nextIndex = currentIndex + 1 >= runningApps.size() ? -1 : currentIndex + 1;
            if (nextIndex > 0) {
                nextApp = runningApps.get(nextIndex);
            }

            // Incremented before the overlay update, so the overlay shows a 1-based position: 1
            // while the first app is being stopped.
            currentIndex++;

            if (floatWindow != null) {
                floatWindow.updateProgress(currentIndex);
                floatWindow.updateCurrentApp(currentApp, nextApp);
            }

            BoostAccessibilityService.killApp(getApplicationContext(), currentApp);

        } else {
            stopClean();
        }
    }

    /**
     * The broadcast reports currentIndex, the number of apps dispatched so far. The finish and the
     * DeepCleanDoneEvent follow after the one-second delay.
     */
    private void stopClean() {
        floatWindow.setDrawingState(false);
        BoostAccessibilityService.sendHomeCommand(getApplicationContext());

        finishAfterDelay();
        //发送清理完成的Broadcast
        sendKillFinishBroadcast(this, currentIndex);
        running = false;
    }

    private void finishAfterDelay() {
        LogUtil.info("深度清理", "发送结束信息");
        // The isFinishing check prevents a second finish when several paths schedule this
        // runnable. The done event is still posted each time the runnable runs.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                }
                postCleanFinished(currentIndex);
            }
        }, 1000);
    }

    /**
     * Overridden so that every finish path also removes the overlay and posts Counter(2), matching
     * the Counter(1) posted in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        if (null != floatWindow) {
            floatWindow.hideWindow();
        }
        LogUtil.info("深度清理", "清理辅助页面结束！");
        EventBus.getDefault().post(new Counter(2));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending safeguard keeps stopClean from running after the activity is
        // destroyed.
        ThreadUtil.removeCallbacks(safeGuardRunnable);
        if (monitor != null) {
            monitor.release();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each result records the package launch, may complete a pending finish, advances to the next
     * app, and cancels the safeguard if it is still posted.
     */
    @Subscribe
    public void singleApplicationCleanFinished(SingleAppCleanEvent event) {
        LogUtil.debug("sh_blue", "singleApplicationCleanFinished: " + event.getAppName());
        AppLaunchRecord.recordLaunch(event.getPackageName());
        handleCleanResult(event);
        cleanNext();

        if (safeGuardStarted) {
            ThreadUtil.removeCallbacks(safeGuardRunnable);
            safeGuardStarted = false;
        }
    }

    private void handleCleanResult(SingleAppCleanEvent event) {
        if (TextUtils.isEmpty(event.getPackageName())) {
            return;
        }
        int cleanEvent = event.getEventType();
        // Only event types 1 and 3 complete a pending finish; other types just let the list
        // advance.
        if (cleanEvent == 1 ||
                cleanEvent == 3) {
            if (pendingFinish) {
                pendingFinish = false;
                finishAfterDelay();
            }
        }
    }

    private void killRemainingApps() {
        if (!pendingFinish) {
            pendingFinish = true;
            BoostAccessibilityService.killAll(this);
        }
    }
    private void postCleanFinished(int cleanedCount){
        LogUtil.info("DeepClean","发送清理完成消息");
        DeepCleanDoneEvent event = new DeepCleanDoneEvent();
        event.setCleanedCount(cleanedCount);
        EventBus.getDefault().post(event);
    }
    public void sendKillFinishBroadcast(Context context, int killNum){
        Intent intent = new Intent();
        intent.setAction("com.blue.battery.ACTION_KILL_PROCESS_FINISH");
        intent.putExtra("kill_app_size", killNum);
        intent.putExtra("com.blue.battery.EXTRA_IS_DEEP_CLEAN", true);
        context.sendBroadcast(intent);
    }

    @Override
    public void onHomeKeyPressed() {
        LogUtil.debug("sh_blue", "Home key pressed");
        killRemainingApps();
        finishAfterDelay();
    }

    @Override
    public void onUserLeave() {
        killRemainingApps();
        finishAfterDelay();
    }

    @Override
    public void onBackToCleaner() {
        returnToDeepClean();
    }

    private void returnToDeepClean() {

        if (isFinishing()) {
            return;
        }

        // If cleaning has already stopped, only the delayed finish is needed. Otherwise remaining
        // work is cancelled before DeepCleanActivity is reopened.
        if (!running) {
            finishAfterDelay();
            return;
        }

        killRemainingApps();
        //重新返回DeepClean页面
        Intent intent = new Intent(this, DeepCleanActivity.class);
        // The activity is started from the application context, which requires NEW_TASK. CLEAR_TOP
        // reuses an existing DeepCleanActivity, and TASK_ON_HOME places home behind the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        getApplicationContext().startActivity(intent);
        finishAfterDelay();
    }
}
