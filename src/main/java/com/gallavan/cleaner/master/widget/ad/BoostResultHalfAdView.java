/*
 * Half-size ad container for the boost result screen. It supplies its own layouts for Facebook,
 * AdMob install, AdMob content, offline and Yahoo native ads. It inherits BaseAdView's banner
 * default and its no-op close-button hook.
 */
package com.gallavan.cleaner.master.widget.ad;

import android.content.Context;
import android.util.AttributeSet;

import com.gallavan.cleaner.master.R;

/**
 * Half-size ad view for the boost result
 */
public class BoostResultHalfAdView extends BaseAdView {

    /**
     * All three constructors delegate to BaseAdView, which runs init. The view can therefore be
     * inflated from XML or created in code.
     */
    public BoostResultHalfAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BoostResultHalfAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoostResultHalfAdView(Context context) {
        super(context);
    }

    @Override
    protected int getFbLayoutId() {
        return R.layout.ad_fb_boost_half;
    }

    @Override
    protected int getAdmobInstallLayoutId() {
        return R.layout.ad_admob_install_boost_half;
    }

    @Override
    protected int getAdmobContentLayoutId() {
        return R.layout.ad_admob_content_boost_half;
    }

    @Override
    protected int getOffineLayoutId() {
        return R.layout.ad_offine_boost_half;
    }

    @Override
    protected int getYahooNativeLayoutId() {
        return R.layout.ad_yahoo_boost_half;
    }
}
