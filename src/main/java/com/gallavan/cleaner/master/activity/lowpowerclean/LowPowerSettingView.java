/*
 * Shows the single on/off switch for low-power cleaning, backed by the LowPowerSettings singleton.
 * The switch reads the saved state when the view is built and again on every attach. A user toggle
 * writes the new state back, and turning the switch off also uploads a statistic.
 */
package com.gallavan.cleaner.master.activity.lowpowerclean;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.statistics.StatisticsUploader;
import com.gallavan.cleaner.master.entity.model.CommonStatisticsBean;
import com.gallavan.cleaner.master.widget.SwitchView;

public class LowPowerSettingView extends LinearLayout {

    private LinearLayout settingRoot;
    private SwitchView switchView;

    public LowPowerSettingView(Context context) {
        super(context);
        init();
    }

    private void init() {
        initViews();
        initHooks();
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        removeAllViews();
        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        settingRoot = (LinearLayout) View.inflate(getContext(), R.layout.low_power_clean_setting_view, null);
        switchView = (SwitchView) settingRoot.findViewById(R.id.sv_low_power_setting);
        // The saved state is applied before the change listener is attached.
        switchView.setChecked(LowPowerSettings.getInstance().isSwitchOn());
        switchView.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {
            @Override
            public void onCheckedChanged(boolean newState) {
                // A statistic is uploaded only when the switch is turned off, and it is sent
                // before the new state is saved.
                if (newState == false) {
                    StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean(
                            "t000_lowpower_close", 2));
                }
                LowPowerSettings.getInstance().setSwitchOn(newState);
            }
        });
        addView(settingRoot, rootParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This is read again on every attach, so a change made elsewhere while the view was
        // detached shows up here.
        switchView.setChecked(LowPowerSettings.getInstance().isSwitchOn());
    }

    private void initHooks() {
    }
}
