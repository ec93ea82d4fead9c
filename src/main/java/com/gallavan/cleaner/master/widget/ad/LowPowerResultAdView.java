/*
 * Ad container shown after switching to low power mode. It supplies Facebook, offline and Yahoo
 * native layouts. The AdMob and banner getters keep the -1 default, and close-button handling is
 * inherited unchanged.
 */
package com.gallavan.cleaner.master.widget.ad;

import android.content.Context;
import android.util.AttributeSet;

import com.gallavan.cleaner.master.R;

/**
 * 低电量模式切换后界面上的自定义广告
 */
public class LowPowerResultAdView extends BaseAdView {

    public LowPowerResultAdView(Context context) {
        super(context);
    }

    public LowPowerResultAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LowPowerResultAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * These overrides return layouts specific to this screen. Any ad kind that is not overridden
     * falls back to BaseAdView's defaults.
     */
    @Override
    protected int getFbLayoutId() {
        return R.layout.ad_fb_low_power_clean;
    }

    @Override
    protected int getOffineLayoutId() {
        return R.layout.ad_offine_low_power_clean;
    }

    @Override
    protected int getYahooNativeLayoutId() {
        return R.layout.ad_yahoo_low_power_clean;
    }
}
