/*
 * Ad container for the power-saving newspaper dialog. It provides Facebook, offline and Yahoo
 * native layouts. When an ad is bound, its close view finishes the hosting activity.
 */
package com.gallavan.cleaner.master.widget.ad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.gallavan.cleaner.master.R;

/**
 * 省电报纸弹窗广告
 */
public class PowerNewsPaperDialogAdView extends BaseAdView {

    public PowerNewsPaperDialogAdView(Context context) {
        super(context);
    }

    public PowerNewsPaperDialogAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PowerNewsPaperDialogAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only these three layouts are overridden. AdMob and banner ads get BaseAdView's -1.
     */
    @Override
    protected int getFbLayoutId() {
        return R.layout.ad_fb_power_paper_dialog;
    }

    @Override
    protected int getOffineLayoutId() {
        return R.layout.ad_offine_power_paper_dialog;
    }

    @Override
    protected int getYahooNativeLayoutId() {
        return R.layout.ad_yahoo_power_paper_dialog;
    }

    @Override
    protected void bindCloseButton() {
        View closeView = findViewById(R.id.ad_close);
        // Unlike PowerNewsPaperAdView, no channel check is made. The close view keeps whatever
        // visibility the layout gives it.
        if (closeView != null) {
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the context is not an Activity, for example a wrapper around one, the tap
                    // is ignored.
                    if (getContext() != null && getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                }
            });
        }
    }

}
