/*
 * Small-image variant, built like the large one but on its own layout. It does the shared text
 * binding, then loads the ad's first image, if valid, into the view with the banner id, and that
 * view also joins the click list.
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
 * 小图广告
 */
public class SmallImageAd extends AdHolder {
    private ImageView bannerImage;

    public SmallImageAd(TTNativeAd ad) {
        super(ad);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_tt_native_small_image;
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
        if (imageList != null && !imageList.isEmpty()) {
            // Only index 0 is used, so later images are ignored even when the first one is
            // invalid.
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
