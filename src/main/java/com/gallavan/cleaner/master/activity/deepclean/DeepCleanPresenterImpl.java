package com.gallavan.cleaner.master.activity.deepclean;

import android.app.Activity;
import android.app.usage.UsageEvents;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.gallavan.cleaner.master.engine.battery.AvailableTimeMonitor;
import com.gallavan.cleaner.master.engine.boost.BoostEngine;
import com.gallavan.cleaner.master.engine.deepclean.AccessibilityTipController;
import com.gallavan.cleaner.master.engine.deepclean.ForceStopTask;
import com.gallavan.cleaner.master.engine.deepclean.UsageAccessUtil;
import com.gallavan.cleaner.master.entity.msg.battery.AvailableTimeEvent;
import com.gallavan.cleaner.master.entity.msg.boost.DeepCleanDoneEvent;
import com.gallavan.cleaner.master.util.AccessibilityUtils;
import com.gallavan.cleaner.master.util.PackageUtils;
import com.gallavan.cleaner.master.util.ThreadUtil;
import com.gallavan.cleaner.master.widget.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the running apps (processes and, with usage access, the apps used in the last hour) minus
 * the whitelist, hands the chosen ones to the accessibility service and shows the result when it
 * reports done.
 */
public class DeepCleanPresenterImpl implements DeepCleanContract.Presenter {
    private DeepCleanContract.DeepCleanView view;
    private AccessibilityTipController tipController = new AccessibilityTipController();
    /**
     * Keeps first-seen order and drops repeats. It is cleared and refilled by every
     * collectRecentApps call, which startClean makes on the worker thread.
     */
    private Set<String> recentApps = new LinkedHashSet<>();
    // Set when the user agreed to turn the service on; onResume cleans again once it is on.
    private boolean cleanPending;

    public DeepCleanPresenterImpl(DeepCleanContract.DeepCleanView view) {
        this.view = view;
        // Registered as soon as the presenter is built. unregister() must be called when the
        // screen goes away, or the bus keeps a reference to this presenter and its view.
        EventBus.getDefault().register(this);
    }

    /**
     * The battery time comes back as an AvailableTimeEvent.
     */
    public void loadData() {
        AvailableTimeMonitor.getInstance().refresh();
    }

    public void startClean(final Activity activity) {
        // Other apps' processes are hidden from API 22 on, so the list needs usage access there.
        if (Build.VERSION.SDK_INT >= 22 && UsageAccessUtil.hasUsageAccessSettings() && !UsageAccessUtil.hasUsageStats()) {
            // Returns without loading. The list is built on a later startClean call, once access
            // has been granted.
            UsageAccessUtil.requestUsageAccess(activity);
            return;
        }
        final Context context = activity.getApplicationContext();
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread, so recentApps is written here and not on the UI
                // thread.
                collectRecentApps(activity);
                // Running packages come first. A recent app that is also running is not listed
                // twice.
                Set<String> packages = new LinkedHashSet<>(BoostEngine.getRunningPackages(context));
                for (String pkg : recentApps) {
                    // Only the recent apps are filtered here. Whitelisted or already stopped ones
                    // are dropped; running packages are kept as they are.
                    if (!PackageUtils.isKeptPackage(context, pkg) && !ForceStopTask.isAppStopped(context, pkg)) {
                        packages.add(pkg);
                    }
                }
                final List<DeepCleanAdapter.AppEntry> entries = new ArrayList<>();
                for (String pkg : packages) {
                    DeepCleanAdapter.AppEntry entry = new DeepCleanAdapter.AppEntry();
                    entry.packageName = pkg;
                    entry.appLabel = PackageUtils.getAppName(context, pkg);
                    entry.icon = PackageUtils.getAppIcon(context, pkg);
                    // Every app starts checked, so confirming without changes cleans all of them.
                    entry.selected = true;
                    entries.add(entry);
                }
                // The view is only touched back on the main thread.
                ThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideLoading();
                        view.showRunningApps(entries);
                    }
                });
            }
        });
    }

    /**
     * Reads the apps brought to the front in the last hour (needs usage access).
     */
    public void collectRecentApps(Activity activity) {
        recentApps.clear();
        if (Build.VERSION.SDK_INT < 22 || !UsageAccessUtil.hasUsageStats()) {
            return;
        }
        // 3600000 ms is one hour.
        UsageEvents events = UsageAccessUtil.queryUsageEvents(activity, 3600000);
        // One Event object is reused; getNextEvent overwrites it on each pass.
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND
                    && !activity.getPackageName().equals(event.getPackageName())) {
                recentApps.add(event.getPackageName());
            }
        }
    }

    public void cleanSelected(Activity activity, ArrayList<String> pkgs) {
        tipController.openBoostAccessibility(activity, pkgs, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onCancel(View v) {
            }

            @Override
            public void onConfirm(View v) {
                // Set only on confirm. Cancel leaves the flag as it was.
                cleanPending = true;
            }
        });
    }

    public boolean isCleanPending(Context context) {
        // Both must hold: the user agreed and the service is now on. Either alone returns false.
        return cleanPending && AccessibilityUtils.isAccessibilityServiceEnabled(context);
    }

    public void clearCleanPending() {
        cleanPending = false;
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvailableTime(AvailableTimeEvent event) {
        // Splits minutes into hours and remainder, e.g. 135 becomes 2 and 15.
        view.showTime(event.getAvailableMinutes() / 60, event.getAvailableMinutes() % 60);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeepCleanDone(DeepCleanDoneEvent event) {
        view.showResult();
    }
}
