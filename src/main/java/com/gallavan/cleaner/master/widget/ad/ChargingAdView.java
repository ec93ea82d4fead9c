/*
 * Ad container on the charging lock screen. It provides its own layout for each of five ad kinds.
 * When an ad is bound, it shows or hides the close button by channel and makes a tap refresh the
 * charging activity.
 */
package com.gallavan.cleaner.master.widget.ad;

import android.content.Context;
import android.view.View;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.charging.ChargingActivity;
import com.gallavan.cleaner.master.util.ChannelUtil;

/**
 * 充电锁屏管理页广告展示视图
 */

public class ChargingAdView extends BaseAdView {

    /**
     * This is the only constructor, taking just a Context. Layout inflation needs a (Context,
     * AttributeSet) constructor, so this view can only be created in code.
     */
    public ChargingAdView(Context context) {
        super(context);
    }

    @Override
    protected int getFbLayoutId() {
        return R.layout.ad_fb_charge;
    }

    @Override
    protected int getAdmobInstallLayoutId() {
        return R.layout.ad_admob_install_charge;
    }

    @Override
    protected int getAdmobContentLayoutId() {
        return R.layout.ad_admob_content_charge;
    }

    @Override
    protected int getOffineLayoutId() {
        return R.layout.ad_offine_charge;
    }

    @Override
    protected int getYahooNativeLayoutId() {
        return R.layout.ad_yahoo_charge;
    }

    @Override
    protected void bindCloseButton() {
        View closeButton = findViewById(R.id.ad_close);
        if (closeButton != null) {
            // The button is hidden only on a paid channel that is not whitelisted. INVISIBLE keeps
            // the button's layout space, and a view that is not visible does not receive taps.
            boolean isShow = !(ChannelUtil.isPaidChannel() && !ChannelUtil.isWhitelisted());
            closeButton.setVisibility(isShow ? VISIBLE : INVISIBLE);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap refreshes the host only when the view's context is the
                    // ChargingActivity itself; in any other context it does nothing.
                    if (getContext() != null && getContext() instanceof ChargingActivity) {
                        ((ChargingActivity) getContext()).refreshState();
                    }
                }
            });
        }
    }
}
