/*
 * Ad container for the screen shown on quitting another app. It adds a banner layout beside the
 * Facebook, offline and Yahoo native ones. When an ad is bound, its close view finishes the
 * QuitOtherAppAdActivity that hosts it.
 */
package com.gallavan.cleaner.master.widget.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.ad.appopenexitad.QuitOtherAppAdActivity;

/**
 * Quit other app ad view
 */
public class QuitOtherAppAdView extends BaseAdView {

    /**
     * One listener per view is created with the view and shared by every bind. Because it reads
     * getContext at tap time, it acts on the current host.
     */
    private OnClickListener closeListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Context context = getContext();
            // instanceof is also false for null, so any other host, or no host, turns the tap into
            // a no-op.
            if (context instanceof QuitOtherAppAdActivity) {
                ((QuitOtherAppAdActivity) context).finish();
            }
        }
    };

    public QuitOtherAppAdView(Context context) {
        super(context);
    }

    public QuitOtherAppAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuitOtherAppAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getFbLayoutId() {
        return R.layout.ad_fb_quit_other_app;
    }

    /**
     * This is one of two views here that supply a banner layout; the other is UnlockScreenAdView.
     */
    @Override
    protected int getBannerLayoutId() {
        return R.layout.ad_mopub_banner_quit_other;
    }

    @Override
    protected int getOffineLayoutId() {
        return R.layout.ad_offine_quit_other_app;
    }

    @Override
    protected int getYahooNativeLayoutId() {
        return R.layout.ad_yahoo_quit_other_app;
    }

    @Override
    protected void bindCloseButton() {
        // When the inflated layout has no view with this id, binding leaves the ad without close
        // behaviour.
        View closeView = findViewById(R.id.ad_close);
        if (closeView != null) {
            closeView.setOnClickListener(closeListener);
        }
    }
}
