/*
 * Native ad layout for the unlock screen. It provides banner, Facebook, offline and Yahoo native
 * layouts. When an ad is bound, the close view is wired to a listener. Depending on the host, that
 * listener either finishes UnlockScreenAdActivity or hides this view inside MainActivity.
 */
package com.gallavan.cleaner.master.widget.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.ad.UnlockScreenAdActivity;
import com.gallavan.cleaner.master.activity.main.MainActivity;

/**
 * 解锁页面原生自定义布局
 */
public class UnlockScreenAdView extends BaseAdView {

    /**
     * The listener is created once per view and reused across binds. The host is checked when the
     * tap arrives, not when the view is bound.
     */
    private OnClickListener closeListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Context context = getContext();
            // On its own unlock activity the whole screen closes. Inside MainActivity only this
            // view is removed from the layout. Any other host ignores the tap.
            if (context instanceof UnlockScreenAdActivity) {
                ((UnlockScreenAdActivity) context).finish();
            } else if (context instanceof MainActivity) {
                // GONE also frees the space the ad took, so the rest of MainActivity's layout
                // closes over it.
                setVisibility(GONE);
            }
        }
    };

    public UnlockScreenAdView(Context context) {
        super(context);
    }

    public UnlockScreenAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnlockScreenAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A banner ad gets its own layout here, which BaseAdView leaves at -1 by default.
     */
    @Override
    protected int getBannerLayoutId() {
        return R.layout.ad_mopub_banner_unlock_screen;
    }

    @Override
    protected int getFbLayoutId() {
        return R.layout.ad_fb_unlock_screen;
    }

    @Override
    protected int getOffineLayoutId() {
        return R.layout.ad_offine_unlock_screen;
    }

    @Override
    protected int getYahooNativeLayoutId() {
        return R.layout.ad_yahoo_unlock_screen;
    }

    @Override
    protected void bindCloseButton() {
        View closeView = findViewById(R.id.ad_close);
        if (closeView != null) {
            closeView.setOnClickListener(closeListener);
        }
    }
}
