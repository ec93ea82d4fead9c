/*
 * Ad container for the power-saving newspaper screen. It supplies layouts for Facebook, both AdMob
 * kinds, offline and Yahoo native ads. When an ad is bound, it hides the close view on a paid,
 * non-whitelisted channel. Otherwise a tap on that view finishes the hosting activity.
 */
package com.gallavan.cleaner.master.widget.ad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.util.ChannelUtil;

/**
 * 省电报纸自定义广告
 */
public class PowerNewsPaperAdView extends BaseAdView {

    /**
     * All three constructors defer to BaseAdView, so the view can be inflated or created in code.
     */
    public PowerNewsPaperAdView(Context context) {
        super(context);
    }

    public PowerNewsPaperAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PowerNewsPaperAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getFbLayoutId() {
        return R.layout.ad_fb_power_news_paper;
    }

    @Override
    protected int getAdmobInstallLayoutId() {
        return R.layout.ad_admob_install_power_news_paper;
    }

    @Override
    protected int getAdmobContentLayoutId() {
        return R.layout.ad_admob_content_power_news_paper;
    }

    @Override
    protected int getOffineLayoutId() {
        return R.layout.ad_offine_power_news_paper;
    }

    @Override
    protected int getYahooNativeLayoutId() {
        return R.layout.ad_yahoo_power_news_paper;
    }

    @Override
    protected void bindCloseButton() {
        View closeView = findViewById(R.id.ad_close);
        if (closeView != null) {
            // Here the close view becomes GONE, so it frees its layout space; ChargingAdView uses
            // INVISIBLE instead. Either way a hidden close view receives no taps.
            boolean isShow = !(ChannelUtil.isPaidChannel() && !ChannelUtil.isWhitelisted());
            closeView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap finishes the host only when the context is itself an Activity. A
                    // wrapped context, or null, makes the tap do nothing.
                    if (getContext() != null && getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                }
            });
        }
    }

}
