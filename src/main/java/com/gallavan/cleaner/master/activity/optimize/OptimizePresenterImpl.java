/*
 * Connects the optimize screen to the scanner, the tree of junk rows, and the ad and battery
 * services, receiving their results as EventBus events. The constructor registers for events, and
 * release must be called to unregister. A scan runs only when the last optimize is more than 20
 * seconds old. Step results rebuild the tree through JunkTreeManager, and startClean both animates
 * the rows away and starts deletion. Extra minutes from the battery event are stored and passed on
 * when the finish is reported.
 */
package com.gallavan.cleaner.master.activity.optimize;

import com.gallavan.cleaner.master.engine.ad.AdManager;
import com.gallavan.cleaner.master.engine.battery.AvailableTimeMonitor;
import com.gallavan.cleaner.master.engine.db.PreferenceHelper;
import com.gallavan.cleaner.master.engine.optimize.wxcache.OptimizeManager;
import com.gallavan.cleaner.master.entity.model.optimize.JunkInfo;
import com.gallavan.cleaner.master.entity.msg.AdMessages.AdClickEvent;
import com.gallavan.cleaner.master.entity.msg.AdMessages.AdCloseEvent;
import com.gallavan.cleaner.master.entity.msg.AdMessages.AdLoadEvent;
import com.gallavan.cleaner.master.entity.msg.battery.AvailableTimeEvent;
import com.gallavan.cleaner.master.entity.msg.junk.JunkDeleteFinishEvent;
import com.gallavan.cleaner.master.entity.msg.junk.JunkScanFinishEvent;
import com.gallavan.cleaner.master.entity.msg.junk.JunkScanProgressEvent;
import com.gallavan.cleaner.master.util.CleanStats;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.widget.newAd.AdRequestCode;
import com.cs.bd.ad.bean.AdModuleInfoBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles communication between the scanner and the view.
 */
public class OptimizePresenterImpl implements OptimizeContract.OptimizePresenter {
    private OptimizeContract.OptimizeView view;
    private OptimizeManager scanner;
    private JunkTreeManager junkTreeManager;
    private AdModuleInfoBean adModuleInfo;
    private int extendTime;

    /**
     * Called when the row-removal animation ends; it reports the finish with the stored extra
     * minutes and a delay of 0.
     */
    private JunkTreeManager.TreeListener treeListener = new JunkTreeManager.TreeListener() {
        @Override
        public void onFinished() {
            view.onScanFinished(extendTime, 0);
        }
    };

    public OptimizePresenterImpl(OptimizeContract.OptimizeView view) {
        this.view = view;
        scanner = OptimizeManager.getInstance();
        junkTreeManager = new JunkTreeManager<>(this);
        junkTreeManager.setListener(treeListener);
        EventBus.getDefault().register(this);
    }

    @Override
    public void start() {
        refreshAvailableTime();
        requestAd();
    }

    private void refreshAvailableTime() {
        AvailableTimeMonitor.getInstance().refresh();
    }

    @Override
    public void startScan() {
        long lastTime = PreferenceHelper.getInstance().openPrefs("sp_tool_user").getLong("sp_key_last_optimize_time", 0L);
        // Within 20000 ms of the last saved optimize time, the scan is skipped and the finish is
        // reported at once with zeros. With no saved time, the default of 0 makes the gap large,
        // so a scan runs.
        if (System.currentTimeMillis() - lastTime > 20000L) {
            scanner.setScanMode(2);
            view.showJunkList(junkTreeManager.start());
        } else {
            view.onScanFinished(0, 0);
        }
    }

    public void onScanStepChanged(int step) {
        if (step == 0) {
            // Step 0 brings the scanner's junk list into the tree. When nothing is selected, the
            // run ends here and still records the time, so a rescan must wait 20 s.
            view.onScanComplete(junkTreeManager.generateJunkListToShow(scanner.getJunkList()));
            if (getSelectedSize() <= 0) {
                view.onScanFinished(0, 0);
                saveLastOptimizeTime();
            }
        }
        // Every step, including 0, updates the scanning flags and tells the view which step
        // changed.
        junkTreeManager.markStepScanned(step);
        view.onItemsUpdated(step);
    }

    @Override
    public void stopScan() {
        scanner.stopScan();
    }

    @Override
    public void startClean() {
        view.onScanStart();
        // The animation and the deletion start together, and the time and stats are recorded right
        // away rather than after deletion finishes.
        junkTreeManager.startRemovingRows();
        scanner.startDelete();
        saveLastOptimizeTime();
        CleanStats.recordClean(extendTime);
    }

    private void saveLastOptimizeTime() {
        PreferenceHelper prefs = PreferenceHelper.getInstance().openPrefs("sp_tool_user");
        prefs.putLong("sp_key_last_optimize_time", System.currentTimeMillis());
        prefs.apply();
    }

    @Override
    public void onInfoClick(JunkInfo info) {
        junkTreeManager.toggleNode(info);
    }

    @Override
    public void onInfoCheck(JunkInfo info) {
        junkTreeManager.toggleSelection(info);
    }

    @Override
    public void removeItem(int position) {
        view.onItemRemoved(position);
    }

    @Override
    public void resume() {
        view.refreshList();
    }

    @Override
    public void release() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getSelectedSize() {
        return scanner.getSelectedCount();
    }

    /**
     * The MAIN thread mode delivers these events on the UI thread, so the handlers can call the
     * view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkScanFinish(JunkScanFinishEvent event) {
        LogUtil.log("Optimize", "onJunkScanFinish: " + event.getStep());
        onScanStepChanged(event.getStep());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkDeleteFinish(JunkDeleteFinishEvent event) {
        LogUtil.log("Optimize", "onJunkDeleteFinish: " + event.getCode());
        if (event.getCode() == 0) {
            // A delay of (n + 1) x 400 ms follows the same formula as the row-removal animation
            // length; for example, 2 visible rows give 1200 ms. Other codes report nothing.
            view.onScanFinished(extendTime, (junkTreeManager.getVisibleCount() + 1) * 400);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void queryAvailableTimeFinished(AvailableTimeEvent event) {
        int availableMinutes = event.getAvailableMinutes();
        int extraMinutes = event.getExtraMinutes();
        LogUtil.log("Optimize", "queryAvailableTimeFinished: " + availableMinutes + " " + extraMinutes);
        view.showChargeTime(availableMinutes);
        // Stored so that the tree listener's finish report and CleanStats in startClean use the
        // latest extra minutes.
        extendTime = extraMinutes;
        view.showExtraMinutes(extraMinutes);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkScanningProgress(JunkScanProgressEvent event) {
        LogUtil.log("Optimize", "onJunkScanningProgress: " + event.getProgress());
        view.onItemsUpdated(event.getProgress());
    }

    private void requestAd() {
        AdManager.getInstance().requestAdWithAppContext(AdRequestCode.SAVE_BATTERY_FULL);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(AdLoadEvent event) {
        // Ad load and close events are shared, so only the full-screen slot is handled here.
        if (event.getRequestCode() == AdRequestCode.SAVE_BATTERY_FULL) {
            adModuleInfo = event.getAdModuleInfoBean();
            view.showAd(adModuleInfo);
        }
    }

    /**
     * Without a thread mode, the close and click handlers run on the posting thread, unlike the
     * MAIN handlers above.
     */
    @Subscribe
    public void onAdClose(AdCloseEvent event) {
        if (event.getRequestCode() == AdRequestCode.SAVE_BATTERY_FULL) {
            view.refreshAd();
        }
    }

    @Subscribe
    public void onAdClick(AdClickEvent event) {

    }
}
