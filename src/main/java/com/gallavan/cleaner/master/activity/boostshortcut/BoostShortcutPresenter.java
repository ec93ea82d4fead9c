/*
 * Decides whether the shortcut runs a real boost and tells the view what to show. attachView
 * records a statistic and registers for EventBus events. When AdSettings allows, it also starts
 * two worker tasks: one runs BoostEngine.boost and the other collects icons of the running apps.
 * The ad and the released-memory figure arrive later as events and are only stored.
 * onCleanAnimationEnd reads whatever has arrived by then to choose between the result page with
 * the ad and the one without. detachView unregisters from EventBus.
 */
package com.gallavan.cleaner.master.activity.boostshortcut;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.engine.ad.AdSettings;
import com.gallavan.cleaner.master.engine.boost.BoostEngine;
import com.gallavan.cleaner.master.engine.statistics.StatisticsUploader;
import com.gallavan.cleaner.master.entity.model.CommonStatisticsBean;
import com.gallavan.cleaner.master.entity.model.RunningAppInfo;
import com.gallavan.cleaner.master.entity.msg.ad.AdClickEvent;
import com.gallavan.cleaner.master.entity.msg.ad.AdLoadEvent;
import com.gallavan.cleaner.master.entity.msg.boost.BoostFinishedEvent;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.util.ThreadUtil;
import com.gallavan.cleaner.master.widget.CleanUpEffectView;
import com.cs.bd.ad.bean.AdModuleInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * { boost桌面快捷方式 presenter}
 */
public class BoostShortcutPresenter implements BoostShortcutContract.Presenter {

    private BoostShortcutContract.View view;
    /**
     * True when AdSettings allowed a real boost at attach time; it selects the slow animation and
     * gates recordBoostIconShown.
     */
    private boolean fullBoost;
    /**
     * A synchronized list because the worker thread in loadRunningApps fills it; this same list
     * instance is handed to the view.
     */
    private final List<CleanUpEffectView.BoostAppItem> boostApps = Collections.synchronizedList(new ArrayList<CleanUpEffectView.BoostAppItem>());

    /**
     * Null until an AdLoadEvent with the matching request code arrives on the main thread; whether
     * it is set at animation end decides which result page appears.
     */
    private AdModuleInfoBean adModule;
    /**
     * Stays 0 until BoostFinishedEvent delivers the released amount; if that event has not arrived
     * when the animation ends, the view is given 0.
     */
    private long memorySize;

    @Override
    public void attachView(BoostShortcutContract.View view) {
        this.view = view;

        CommonStatisticsBean bean = new CommonStatisticsBean("c000_icon_clean");
        StatisticsUploader.getInstance().uploadPowerStatistics(bean);

        // Registered before the worker tasks start, so events that follow from them can be
        // received.
        EventBus.getDefault().register(this);

        fullBoost = AdSettings.getInstance().shouldShowBoostIcon();
        if (fullBoost) {
            loadRunningApps();
            startBoost();
            view.startCleanAnimation(false);
        } else {
            // Without a real boost, only the fast animation plays and no memory figure will
            // arrive, so the result shows the completion text.
            view.startCleanAnimation(true);
        }
    }

    @Override
    public void onCleanAnimationStart() {

    }

    @Override
    public void onCleanAnimationEnd() {
        if (fullBoost) {
            AdSettings.getInstance().recordBoostIconShown();
        }

        // The ad must have loaded before the animation ended to get the ad page; an ad that
        // arrives later is still bound by showAd, but the no-ad page is the one shown.
        if (adModule != null) {
            // The second argument is 1 for the ad page and 2 for the no-ad page in the
            // f000_icon_clean statistic.
            CommonStatisticsBean bean = new CommonStatisticsBean("f000_icon_clean", 1);
            StatisticsUploader.getInstance().uploadPowerStatistics(bean);

            view.showBoostResult(memorySize);
        } else {
            CommonStatisticsBean bean = new CommonStatisticsBean("f000_icon_clean", 2);
            StatisticsUploader.getInstance().uploadPowerStatistics(bean);

            view.showBoostResultNoAd(memorySize);
        }
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
    }

    private void startBoost() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                BoostEngine.boost(XuebaoGlobalApp.getAppContext());
            }
        });
    }

    /**
     * The lock covers only the scheduling; the work runs on a ThreadUtil worker, which is also the
     * thread that calls view.showBoostApps.
     */
    private synchronized void loadRunningApps() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                List<RunningAppInfo> runningAppInfoList = BoostEngine.getRunningApps(XuebaoGlobalApp.getAppContext());
                // An empty running list means the view is never given an icon list.
                if (runningAppInfoList.size() == 0) {
                    return;
                }
                PackageManager packageManager = XuebaoGlobalApp.getAppContext().getPackageManager();
                // Keyed by package name, so a package that is listed more than once yields a
                // single icon.
                Map<String, CleanUpEffectView.BoostAppItem> appPackages = new HashMap<>();
                for (RunningAppInfo app : runningAppInfoList) {
                    String pkg = app.getPkgName();
                    // A package that cannot be resolved throws NameNotFoundException and is
                    // skipped without an icon.
                    try {
                        ApplicationInfo info = packageManager.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
                        CleanUpEffectView.BoostAppItem boostApp = new CleanUpEffectView.BoostAppItem();
                        boostApp.icon = info.loadIcon(packageManager);
                        boostApp.packageName = pkg;
                        appPackages.put(pkg, boostApp);
                    } catch (PackageManager.NameNotFoundException e) {
                        // ignore
                    }
                }
                // Appends rather than replaces, so a second run would add to the items already
                // there.
                boostApps.addAll(appPackages.values());
                view.showBoostApps(boostApps);
            }
        });
    }

    // ---------------------------------------event----------------------------------------------------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(AdLoadEvent event) {
        // 4118 matches the code the activity passes to bindAd; events for other request codes are
        // ignored.
        if (event.getRequestCode() == 4118) {
            LogUtil.log("广告：boost快捷方式广告加载成功");
            adModule = event.getAdModuleInfoBean();
            view.showAd(adModule);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBoostFinish(BoostFinishedEvent event) {
        memorySize = event.getReleasedMemory();
    }

    /**
     * Subscribed on the default posting thread; it does nothing.
     */
    @Subscribe
    public void onAdClick(AdClickEvent event) {

    }

}
