/*
 * Ad container for the boost shortcut. It overrides only the Facebook, offline and Yahoo native
 * layouts, so the AdMob and banner getters keep BaseAdView's -1 default. The close-button hook is
 * also inherited unchanged.
 */
package com.gallavan.cleaner.master.widget.ad;

import android.content.Context;
import android.util.AttributeSet;

import com.gallavan.cleaner.master.R;

/**
 * boost shortcut ad view
 */
public class BoostShortcutAdView extends BaseAdView {

    public BoostShortcutAdView(Context context) {
        super(context);
    }

    public BoostShortcutAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoostShortcutAdView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getFbLayoutId() {
        return R.layout.ad_fb_boost_shortcut;
    }

    @Override
    protected int getOffineLayoutId() {
        return R.layout.ad_offine_boost_shortcut;
    }

    @Override
    protected int getYahooNativeLayoutId() {
        return R.layout.ad_yahoo_boost_shortcut;
    }
}
