/*
 * Supplies the cool-down screen with a CPU temperature and the list of running apps. The
 * constructor settles the temperature and its unit from the settings, a saved last-run time and a
 * cached reading. start shows them, registers with EventBus and hands the app load to ThreadUtil.
 * That load's result returns as a RunningAppsMessage, delivered to onBgAppLoadSuccess on the main
 * thread, and stop unregisters.
 */
package com.gallavan.cleaner.master.activity.cpucooldown;

import android.content.Context;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.engine.boost.BoostEngine;
import com.gallavan.cleaner.master.engine.db.PreferenceHelper;
import com.gallavan.cleaner.master.entity.model.CpuInfo;
import com.gallavan.cleaner.master.entity.model.RunningAppInfo;
import com.gallavan.cleaner.master.entity.model.SettingTable;
import com.gallavan.cleaner.master.entity.msg.RunningAppsMessage;
import com.gallavan.cleaner.master.util.TemperatureUtils;
import com.gallavan.cleaner.master.util.ThreadUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CpuCoolDownPresenter implements CpuCoolDownContract.Presenter {

    private CpuCoolDownContract.View view = null;
    private int temperature;
    private boolean temperatureMark;
    private Boolean hasRecentResult = false;

    public CpuCoolDownPresenter(CpuCoolDownContract.View view) {
        this.view = view;
        initTemperature();
    }

    private void initTemperature() {
        // A stored mark of 1 means Celsius; any other value means Fahrenheit.
        temperatureMark = SettingTable.getTemperatureMark(XuebaoGlobalApp.getAppContext()) == 1;
        long now = System.currentTimeMillis();
        PreferenceHelper spHelper = PreferenceHelper.getInstance().openPrefs("cpu_cool_down_conf",
                Context.MODE_PRIVATE);
        // Re-measure if the last cool down was at least 3 minutes ago
        if (now - spHelper.getLong("key_cpu_cool_down_last_time", 0L) >= 180000L) {
            fetchTemperature();
            hasRecentResult = false;
        } else {
            // Within 3 minutes the cached reading is reused. For example, 120000 ms since the last
            // run is below 180000, so CpuInfo's stored value is taken, and only a stored 0
            // triggers a fresh measurement.
            temperature = CpuInfo.getInstance().getCpuTempTemperature();
            if (temperature == 0) {
                fetchTemperature();
            }
            hasRecentResult = true;
        }
        // The time is rewritten on every construction, so each opening within 3 minutes of the
        // previous one keeps reusing the cache.
        spHelper.putLong("key_cpu_cool_down_last_time", now);
        spHelper.commit();
    }

    @Override
    public void start() {
        // Registration comes before the load is started, so the posted message has a subscriber
        // when it arrives.
        EventBus.getDefault().register(this);
        view.showTemperature(temperature, temperatureMark);
        // loadRunnable is handed to ThreadUtil.execute; its result comes back only through the
        // posted event, not as a return value.
        ThreadUtil.execute(loadRunnable);
    }

    @Override
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    private void fetchTemperature() {
        temperature = TemperatureUtils.getCpuTemperature();
        // A reading of -1 is taken as a failed measurement and replaced by 40. The value is then
        // cached in CpuInfo so later presenters within the 3-minute window can reuse it.
        if (temperature == -1) {
            temperature = 40;
        }
        CpuInfo.getInstance().setCpuTempTemperature(temperature);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBgAppLoadSuccess(RunningAppsMessage msg) {
        // A null app list is ignored, which leaves the app list view unchanged.
        if (msg.getApps() != null) {
            view.showRunningApps(msg.getApps());
        }
    }

    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            // BoostEngine's list is posted as it is, including a null result, which
            // onBgAppLoadSuccess then skips.
            List<RunningAppInfo> runningApps = BoostEngine.getRunningApps(XuebaoGlobalApp.getAppContext());
            RunningAppsMessage message = new RunningAppsMessage();
            message.setApps(runningApps);
            EventBus.getDefault().post(message);
        }
    };

}
