/*
 * Video variant that keeps the base text binding but loads no images. Instead, attachAdView places
 * the view returned by the ad's getAdView into a frame container. Only that container is returned
 * as clickable.
 */
package com.gallavan.cleaner.master.widget.newAd.holder;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.gallavan.cleaner.master.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频广告
 */
public class VideoAd extends AdHolder {
    private FrameLayout videoContainer;

    public VideoAd(TTNativeAd ad) {
        super(ad);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_tt_native_video;
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        videoContainer = view.findViewById(R.id.ad_video_container);
    }

    @Override
    public void attachAdView() {
        View adView = ad.getAdView();
        // An ad view that already has a parent is left alone, since addView would throw for it.
        // Otherwise old children are cleared first, so the container holds just this view.
        if (adView != null && adView.getParent() == null) {
            videoContainer.removeAllViews();
            videoContainer.addView(adView);
        }
    }

    @Override
    public List<View> getClickableViews() {
        List<View> clickViews = new ArrayList<>();
        clickViews.add(videoContainer);
        return clickViews;
    }
}
