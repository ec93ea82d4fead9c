/*
 * Watches whether three specific ads are ready while a junk scan and then a clean run, and
 * publishes an interrupt code through a LiveData once the ads are ready and the current stage's 5
 * s timer has expired. Ad readiness is seeded from the AdManager cache at construction and then
 * updated by EventBus load events. Progress only moves forward through updateProgress, which arms
 * a delayed handler message at scan start and at clean start. When a timer fires, it either emits
 * at once if all ads are ready, or sets a timeout flag so that a later ad load emits instead. Call
 * release to unregister from EventBus and drop pending timers.
 */
package com.gallavan.cleaner.master.activity.junkclean;

import android.arch.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Message;

import com.gallavan.cleaner.master.engine.ad.AdManager;
import com.gallavan.cleaner.master.entity.msg.AdMessages;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.widget.newAd.AdRequestCode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 扫描或清理开始5s后，若所有广告都已拿到，则中断当前流程；
 * 5s后才拿到所有广告时，同样中断当前流程。
 */
public class FirstCleanAdDetector implements Handler.Callback {
    /**
     * Handler message ids. MSG_SCAN_LIMIT and CODE_SCAN share the value 1000, but one is a handler
     * message and the other a LiveData value, so they never mix.
     */
    private static final int MSG_SCAN_LIMIT = 1000;
    private static final int MSG_CLEAN_LIMIT = 1001;
    /**
     * Delays in milliseconds before each stage's interrupt check.
     */
    private static final int SCAN_LIMIT = 5000;
    private static final int CLEAN_LIMIT = 5000;
    /**
     * Codes published on detectResult for observers to react to.
     */
    private static final int CODE_SCAN = 1000;
    private static final int CODE_CLEAN = 1001;
    private static final int CODE_FINISH_SCAN = 1002;
    /**
     * Furthest stage reached so far; null until the first updateProgress call.
     */
    private JunkProgress progress;
    /**
     * Set when a stage timer fires and never reset, so an ad that loads late can still trigger the
     * interrupt.
     */
    private boolean scanTimeout;
    private boolean cleanTimeout;
    private boolean mainAdLoaded;
    private boolean secondAdLoaded;
    private boolean thirdAdLoaded;
    /**
     * Holds the last code emitted (null until then), and is read back to avoid emitting the same
     * code twice.
     */
    private MutableLiveData<Integer> detectResult = new MutableLiveData<>();
    /**
     * A Handler built without a Looper binds to the constructing thread's Looper, so this object
     * must be created on a thread that has one.
     */
    private Handler handler = new Handler(this);

    public FirstCleanAdDetector() {
        EventBus.getDefault().register(this);
        // Ads cached before construction count as already loaded.
        mainAdLoaded = AdManager.getInstance().hasAdCache(AdRequestCode.FIRST_CLEAN);
        secondAdLoaded = AdManager.getInstance().hasAdCache(AdRequestCode.FIRST_CLEAN_FULL);
        thirdAdLoaded = AdManager.getInstance().hasAdCache(AdRequestCode.FIRST_BACK_FULL);
    }

    /**
     * 进入新的流程时调用.<br/>
     * 若新流程在当前流程之后，则更新流程并启动对应的计时；否则忽略。<br/>
     * @param newProgress 新的进度阶段
     */
    public void updateProgress(JunkProgress newProgress) {
        // compareTo follows declaration order, so a repeated or earlier stage is ignored. For
        // example, SCAN_START arriving after CLEAN_START changes nothing, and each timer is armed
        // at most once.
        if (progress == null || progress.compareTo(newProgress) < 0) {
            LogUtil.log("FirstCleanAdDetect", "进度变更:" + newProgress);
            progress = newProgress;
            if (progress == JunkProgress.SCAN_START) {
                handler.sendEmptyMessageDelayed(MSG_SCAN_LIMIT, SCAN_LIMIT);
            } else if (progress == JunkProgress.SCAN_FINISH) {
                // Posted: the scan task must have ended before the clean it starts can run.
                detectResult.postValue(CODE_FINISH_SCAN);
            } else if (progress == JunkProgress.CLEAN_START) {
                handler.sendEmptyMessageDelayed(MSG_CLEAN_LIMIT, CLEAN_LIMIT);
            }
        }
    }

    /**
     * 注销事件订阅并移除待处理的计时消息
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        // A null token removes every pending message and callback, so no timer fires after
        // release.
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe
    public void onAdLoadSuccess(AdMessages.AdLoadEvent event) {
        int adId = event.getRequestCode();
        if (adId == AdRequestCode.FIRST_CLEAN) {
            mainAdLoaded = true;
        } else if (adId == AdRequestCode.FIRST_CLEAN_FULL) {
            secondAdLoaded = true;
        } else if (adId == AdRequestCode.FIRST_BACK_FULL) {
            thirdAdLoaded = true;
        } else {
            // Load events for unrelated ads leave the state untouched.
            return;
        }
        if (allAdsLoaded()) {
            // Late-arrival path: emits only after the scan timer has already fired while the scan
            // is still running, and not if CODE_SCAN was already published.
            if (progress == JunkProgress.SCAN_START && scanTimeout && (detectResult.getValue() == null || detectResult.getValue() != CODE_SCAN)) {
                LogUtil.log("FirstCleanAdDetect", "广告在5s后拿到，中断扫描流程");
                detectResult.setValue(CODE_SCAN);
            }
            // Unlike the scan branch, this needs detectResult to already hold some value, such as
            // CODE_FINISH_SCAN from the scan stage, other than CODE_CLEAN.
            if (progress == JunkProgress.CLEAN_START && cleanTimeout && (detectResult.getValue() != null && detectResult.getValue() != CODE_CLEAN)) {
                LogUtil.log("FirstCleanAdDetect", "广告在10s后拿到，中断清理流程");
                detectResult.setValue(CODE_CLEAN);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Readiness is sampled at the moment the timer fires.
        boolean loadAdSuccess = allAdsLoaded();
        switch (msg.what) {
            case MSG_SCAN_LIMIT:
                // If the stage has already moved past SCAN_START, nothing is interrupted.
                if (loadAdSuccess && progress == JunkProgress.SCAN_START) {
                    LogUtil.log("FirstCleanAdDetect", "扫描5s限时已到, 拿到广告且还在扫描，强制中断扫描...");
                    detectResult.setValue(CODE_SCAN);
                } else {
                    LogUtil.log("FirstCleanAdDetect", "扫描5s限时已到, 不符合中断条件, 广告:" + loadAdSuccess + "，进度:" + progress);
                }
                // Set in both branches so that a later ad load can take over the interrupt.
                scanTimeout = true;
                break;
            case MSG_CLEAN_LIMIT:
                if (loadAdSuccess && progress == JunkProgress.CLEAN_START) {
                    LogUtil.log("FirstCleanAdDetect", "清理5s限时已到, 拿到广告且还在清理，强制中断清理...");
                    detectResult.setValue(CODE_CLEAN);
                } else {
                    LogUtil.log("FirstCleanAdDetect", "清理5s限时已到, 不符合中断条件, 广告:" + loadAdSuccess + "，进度:" + progress);
                }
                cleanTimeout = true;
                break;
        }
        // Returning true marks every message as handled.
        return true;
    }

    private boolean allAdsLoaded() {
        return mainAdLoaded && secondAdLoaded && thirdAdLoaded;
    }

    public MutableLiveData<Integer> getDetectResult() {
        return detectResult;
    }
}
