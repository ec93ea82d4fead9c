/*
 * Large-image variant that binds the shared views, then loads only the first image in the ad's
 * list into the banner view. That banner is added to the shared click views. The styler anchors
 * the close button to this banner's id.
 */
package com.gallavan.cleaner.master.widget.newAd.holder;

import android.view.View;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.gallavan.cleaner.master.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图广告
 */
public class LargeImageAd extends AdHolder {
    private ImageView bannerImage;

    public LargeImageAd(TTNativeAd ad) {
        super(ad);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_tt_native_large_image;
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        bannerImage = view.findViewById(R.id.ad_image_banner);
    }

    @Override
    public void bindAd() {
        super.bindAd();

        // 绑定图片
        List<TTImage> imageList = ad.getImageList();
        // A null or empty list, or an invalid first image, leaves the banner untouched.
        if (imageList != null && !imageList.isEmpty()) {
            TTImage image = imageList.get(0);
            if (image != null && image.isValid()) {
                loadImage(bannerImage, image.getImageUrl());
            }
        }
    }

    @Override
    public List<View> getClickableViews() {
        List<View> clickViews = new ArrayList<>();
        getViews().collectClickViews(clickViews);
        clickViews.add(bannerImage);
        return clickViews;
    }
}
