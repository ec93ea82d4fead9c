/*
 * Ad container for the daily recommendation. It provides Facebook, AdMob and offline layouts. On
 * bind it routes close-button taps to a listener that the caller registers with
 * setOnAdCloseListener.
 */
package com.gallavan.cleaner.master.widget.ad;

import android.content.Context;
import android.view.View;

import com.gallavan.cleaner.master.R;

/**
 * daily recommand ad view
 */
public class DailyRecommandAdView extends BaseAdView {

    /**
     * This stays null until setOnAdCloseListener is called. Until then, close taps are accepted
     * but ignored.
     */
    private OnAdCloseListener closeListener;

    /**
     * One instance is created per view and reused on every bind, so binding again does not pile up
     * listeners.
     */
    private OnClickListener closeClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            if (closeListener != null) {
                closeListener.onClose();
            }
        }
    };

    /**
     * This view has only a Context constructor, so it is built in code rather than inflated.
     */
    public DailyRecommandAdView(Context context) {
        super(context);
    }

    @Override
    protected int getFbLayoutId() {
        return R.layout.ad_fb_daily_recommand;
    }

    @Override
    protected int getAdmobInstallLayoutId() {
        return R.layout.ad_admob_install_daily_recommand;
    }

    @Override
    protected int getAdmobContentLayoutId() {
        return R.layout.ad_admob_content_daily_recommand;
    }

    @Override
    protected int getOffineLayoutId() {
        return R.layout.ad_offine_daily_recommand;
    }

    @Override
    protected void bindCloseButton() {
        View closeButton = findViewById(R.id.ad_close);
        if (closeButton != null){
            // For ad type 1 with the base default click area of 1, no listener is attached, and a
            // tap on the button does nothing here.
            if (getAdType() == 1) {
                // facebook ads: the close button only reacts when its click area is 0
                if (getFacebookClickArea() != 0) {
                    return;
                }
            }
            closeButton.setOnClickListener(closeClickListener);
        }
    }

    public void setOnAdCloseListener(OnAdCloseListener listener) {
        closeListener = listener;
    }

    /**
     * This is the callback for the close tap. It is called on the thread that delivers the click.
     */
    public interface OnAdCloseListener{
        void onClose();
    }
}
