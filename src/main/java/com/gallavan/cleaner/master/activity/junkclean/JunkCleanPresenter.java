/*
 * Drives the junk scan and clean screen. It reacts to scan-progress, scan-finish and delete-finish
 * events from EventBus, delivered on the main thread, and passes scanner results through
 * JunkListManager to build the rows the view shows. The constructor registers with EventBus, and
 * release() unregisters it. attach() must run before showResultAd() because it creates both ad
 * requests. cleanSize is captured in startClean() and shown in the result by three paths: the
 * delete-finish event, the end of the collapse animation, or detector status 1001. A stored
 * last-clean time makes startScan() skip scanning for 20 seconds after a clean.
 */
package com.gallavan.cleaner.master.activity.junkclean;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.engine.ad.newAd.AdRequestContract;
import com.gallavan.cleaner.master.engine.db.PreferenceHelper;
import com.gallavan.cleaner.master.engine.optimize.wxcache.OptimizeManager;
import com.gallavan.cleaner.master.entity.model.optimize.JunkInfo;
import com.gallavan.cleaner.master.entity.msg.junk.JunkDeleteFinishEvent;
import com.gallavan.cleaner.master.entity.msg.junk.JunkScanFinishEvent;
import com.gallavan.cleaner.master.entity.msg.junk.JunkScanProgressEvent;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.widget.newAd.AdRequestCode;
import com.gallavan.cleaner.master.widget.newAd.NewAdBaseView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JunkCleanPresenter implements JunkCleanContract.Presenter, AdRequestContract.AdRequestListener {

    /**
     * Set by release(), so detector status 1001 releases and shows the result only once.
     */
    private boolean released;

    /**
     * Selected byte total captured at startClean(), so every result path shows the size chosen
     * when cleaning began.
     */
    private long cleanSize;

    /**
     * Created only in observeAdState(), which runs only when attach() gets needsAd true, so every
     * other use null-checks it.
     */
    private FirstCleanAdDetector progressTracker;

    private JunkCleanContract.View view;

    private OptimizeManager junkScanner;

    private JunkListManager listManager;

    private AdRequestContract bannerAdRequest;

    private AdRequestContract interstitialAdRequest;

    public JunkCleanPresenter(JunkCleanContract.View view) {
        this.view = view;
        junkScanner = OptimizeManager.getInstance();
        // The manager calls back into this presenter through onItemRemoved and refreshList, which
        // forward to the view.
        listManager = new JunkListManager<JunkInfo>(this);
        // When the row-collapse animation ends, the result is shown with the captured cleanSize
        // and no delay.
        listManager.setFinishListener(scanAnimationEndCallback);
        // The @Subscribe handlers below receive events only between this call and release().
        EventBus.getDefault().register(this);
    }

    @Override
    public void attach(boolean needsAd, LifecycleOwner lifecycle) {
        // needsAd picks which ad code the first request uses; this presenter is its listener, so
        // loading binds it and closing shows it.
        bannerAdRequest = AdRequestContract.create(lifecycle,
                needsAd ? AdRequestCode.FIRST_CLEAN_FULL : AdRequestCode.ONEKEY_CLEAN_FULL);
        interstitialAdRequest = AdRequestContract.create(lifecycle, AdRequestCode.FIRST_BACK_FULL);

        bannerAdRequest.setListener(this);
        // Closing the FIRST_BACK_FULL ad finishes the page; loads and clicks are ignored.
        interstitialAdRequest.setListener(new AdRequestContract.AdRequestListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                view.finishPage();
            }

            @Override
            public void onAdClicked() {
            }
        });

        bannerAdRequest.requestAd();

        // Only with needsAd is the second ad preloaded and are detector statuses observed.
        if (needsAd) {
            interstitialAdRequest.requestAd();
            observeAdState(lifecycle);
        }
    }

    private void observeAdState(LifecycleOwner lifecycle) {
        progressTracker = new FirstCleanAdDetector();
        progressTracker.getDetectResult().observe(lifecycle, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                assert status != null;
                // Status 1000 stops the scan, 1002 starts the clean UI, and 1001 releases and
                // shows the result once, guarded by released.
                if (status == 1000) {
                    stopScan();
                } else if (status == 1002) {
                    view.onCleanStart();
                } else if (status == 1001 && !released) {
                    release();
                    view.showCleanResult(cleanSize, 0);
                }
            }
        });
    }

    @Override
    public boolean showResultAd(NewAdBaseView adView) {
        // Returns true if the ad is already on screen or was just put into adView; false only when
        // none has loaded.
        if (interstitialAdRequest.isDisplayed()) {
            return true;
        }

        if (!interstitialAdRequest.hasAd()) {
            return false;
        }

        interstitialAdRequest.showInView(adView);
        return true;
    }

    @Override
    public void startScan() {
        if (progressTracker != null) {
            progressTracker.updateProgress(JunkProgress.SCAN_START);
        }
        // Time of the last clean written by startClean(), or 0 if none has been stored.
        long lastCleanTime = PreferenceHelper.getInstance().openPrefs("sp_tool_user").getLong("sp_key_last_junk_clean_time", 0L);
        // Example: a clean 15 s ago gives a difference of 15000 ms, which is not above 20000, so
        // the scan is skipped and a zero result is shown. Otherwise the four category rows are
        // shown while the scan runs.
        if (System.currentTimeMillis() - lastCleanTime > 20 * 1000) {
            junkScanner.setScanMode(1);
            view.showJunkList(listManager.buildRootList());
        } else {
            view.showCleanResult(0, 0);
        }
    }

    /**
     * Runs once per finished junk type. Type 0 is treated as the end of the whole scan: it shows
     * either a zero result or the full tree, then clears the scanning flags.
     */
    public void onScanResult(int junkType) {
        // 结果为空不显示
        if (junkType == 0) {
            // Nothing found: skip the list and show a zero result.
            if (getTotalSize() <= 0) {
                view.showCleanResult(0, 0);
            } else {
                view.showScanResult(listManager.generateJunkListToShow(junkScanner.getJunkList()));
                if (progressTracker != null) {
                    progressTracker.updateProgress(JunkProgress.SCAN_FINISH);
                }
            }
        }
        listManager.stopScanning(junkType);
        view.notifyItemChanged(junkType);
    }

    @Override
    public void stopScan() {
        junkScanner.stopScan();
    }

    @Override
    public void startClean() {
        // Captured before deletion starts, because the delete-finish event and the animation-end
        // callback both show this value.
        cleanSize = getSelectedSize();
        if (progressTracker != null) {
            progressTracker.updateProgress(JunkProgress.CLEAN_START);
        }
        // Scrolls to the top first because the collapse animation removes rows from index 0 one at
        // a time.
        view.scrollToTop();
        listManager.startCollapseAnimation();
        junkScanner.startDelete();

        // 20s之内不可重复扫描
        PreferenceHelper sharedPreferencesController = PreferenceHelper.getInstance().openPrefs("sp_tool_user");
        // This timestamp is the one startScan() checks to block a rescan for the next 20 s.
        sharedPreferencesController.putLong("sp_key_last_junk_clean_time", System.currentTimeMillis());
        sharedPreferencesController.apply();
    }

    @Override
    public void onInfoClicked(JunkInfo junkInfo) {
        listManager.toggleExpand(junkInfo);
    }

    @Override
    public void toggleSelection(JunkInfo junkInfo) {
        listManager.toggleSelect(junkInfo);
    }

    @Override
    public void onItemRemoved(int position) {
        view.notifyItemRemoved(position);
    }

    @Override
    public void refreshList() {
        view.notifyDataChanged();
    }

    @Override
    public void release() {
        // Set before unregistering so a later detector status 1001 does not release and show the
        // result again.
        released = true;
        EventBus.getDefault().unregister(this);
        if (progressTracker != null) {
            progressTracker.release();
        }
    }

    @Override
    public void onResultShown() {
        if (progressTracker != null) {
            progressTracker.updateProgress(JunkProgress.CLEAN_FINISH);
        }
        // A junk clean has finished: later starts no longer preload the first-clean ads.
        XuebaoGlobalApp.getAppContext().getSharedPreferences("key_has_junk_clean", Context.MODE_PRIVATE)
                .edit().putBoolean("key_has_junk_clean", true).apply();
    }

    @Override
    public long getSelectedSize() {
        return junkScanner.getSelectedSize();
    }

    @Override
    public long getTotalSize() {
        return junkScanner.getTotalSize();
    }

    @Override
    public void onAdLoaded() {
        view.bindAd(bannerAdRequest);
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdClosed() {
        view.showAd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkScanFinish(JunkScanFinishEvent event) {
        LogUtil.log("Optimize", "onJunkScanFinish: " + event.getJunkType());
        onScanResult(event.getJunkType());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkDeleteFinish(JunkDeleteFinishEvent event) {
        LogUtil.log("Optimize", "onJunkDeleteFinish: " + event.getJunkType());
        if (event.getJunkType() == 0) {
            // Waits out the collapse animation, which takes 400 ms per row; e.g. 5 visible rows
            // give (5+1)*400 = 2400 ms.
            int delay = (listManager.getVisibleCount() + 1) * 400;
            LogUtil.log("Optimize_All", "延迟: " + delay);
            view.showCleanResult(cleanSize, delay);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkScanningProgress(JunkScanProgressEvent event) {
        LogUtil.log("Optimize", "onJunkScanningProgress: " + event.getCurrentFile());
        // Shows the file the scanner is currently on and its size.
        view.showCurrentFile(event.getCurrentFile(), event.getCurrentSize());
    }

    private JunkListManager.OnAnimationEndListener scanAnimationEndCallback = new JunkListManager.OnAnimationEndListener() {
        @Override
        public void onFinish() {
            view.showCleanResult(cleanSize, 0);
        }
    };

}
