/*
 * Three-image variant that finds three extra image views next to the shared ones. After the base
 * text binding it loads the ad's images into those views by position. Its click list is the shared
 * views plus all three image views, whether or not each one received an image.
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
 * 三图广告
 */
public class GroupImageAd extends AdHolder {
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;

    public GroupImageAd(TTNativeAd ad) {
        super(ad);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_tt_native_image_group;
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        imageView1 = view.findViewById(R.id.ad_image_1);
        imageView2 = view.findViewById(R.id.ad_image_2);
        imageView3 = view.findViewById(R.id.ad_image_3);
    }

    @Override
    public void bindAd() {
        super.bindAd();

        // 绑定图片
        List<TTImage> imageList = ad.getImageList();
        if (imageList != null && !imageList.isEmpty()) {
            ImageView[] imageViews = {imageView1, imageView2, imageView3};
            // Image i goes to view i, and images past the third are ignored; with only two images,
            // the third view keeps whatever it showed before.
            for (int i = 0; i < imageList.size() && i < imageViews.length; i++) {
                TTImage image = imageList.get(i);
                // A null or invalid entry leaves its slot unloaded without shifting later images,
                // e.g. if image 2 is invalid, image 3 still goes to the third view.
                if (image != null && image.isValid()) {
                    loadImage(imageViews[i], image.getImageUrl());
                }
            }
        }
    }

    @Override
    public List<View> getClickableViews() {
        List<View> clickViews = new ArrayList<>();
        getViews().collectClickViews(clickViews);
        clickViews.add(imageView1);
        clickViews.add(imageView2);
        clickViews.add(imageView3);
        return clickViews;
    }
}
