/*
 * Binds one native ad from the ad SDK into an inflated layout. A caller inflates getLayoutRes(),
 * passes the root to bindViews, then calls bindAd, and may then call attachAdView and
 * getClickableViews. bindViews creates the AdViews that holds the shared title, description,
 * action, logo, icon, close and parent views. Subclasses extend each step with their own image or
 * video views. bindAd and getViews need bindViews to have run first, because views stays null
 * until then.
 */
package com.gallavan.cleaner.master.widget.newAd.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.gallavan.cleaner.master.R;

import java.util.List;

/**
 * 穿山甲广告抽象基类
 * 提供广告的生命周期管理和基础功能
 */
public abstract class AdHolder {
    protected TTNativeAd ad;
    private AdViews views;

    public AdHolder(TTNativeAd ad) {
        this.ad = ad;
    }

    /**
     * 获取广告布局资源ID
     */
    public abstract int getLayoutRes();

    /**
     * 获取可点击的View列表
     */
    public abstract List<View> getClickableViews();

    /**
     * 绑定基础视图
     */
    public void bindViews(View view) {
        // Each call replaces the AdViews, so rebinding to a new root drops the references to the
        // old one.
        views = new AdViews(view);
    }

    /**
     * 绑定广告数据
     */
    public void bindAd() {
        views.bindData(ad);
    }

    /**
     * 附加广告视图(视频等特殊情况)
     */
    public void attachAdView() {
        // 默认空实现，子类可重写
    }

    /**
     * 加载图片
     */
    protected void loadImage(ImageView imageView, String imageUrl) {
        Glide.with(imageView.getContext())
                .load(imageUrl)
                .into(imageView);
    }

    public AdViews getViews() {
        return views;
    }

    /**
     * 广告视图组件集合
     */
    public static class AdViews {
        public TextView title;
        public TextView description;
        public TextView actionButton;
        public ImageView icon;
        public ImageView logoImage;
        public View closeButton;
        public View parentView;

        /**
         * Every view is looked up by a fixed id, and only icon is null-checked later, so each
         * layout must contain the title, description, action and logo ids.
         */
        public AdViews(View view) {
            title = view.findViewById(R.id.ad_title);
            description = view.findViewById(R.id.ad_description);
            actionButton = view.findViewById(R.id.ad_action);
            logoImage = view.findViewById(R.id.ad_logo_image);
            icon = view.findViewById(R.id.ad_icon);
            closeButton = view.findViewById(R.id.ad_close);
            parentView = view.findViewById(R.id.ad_parent);
        }

        public void bindData(TTNativeAd ad) {
            title.setText(ad.getTitle());
            description.setText(ad.getDescription());
            actionButton.setText(ad.getButtonText());
            logoImage.setImageBitmap(ad.getAdLogo());

            // Layouts without an icon stop here, after the text and logo are set.
            if (icon == null) {
                return;
            }

            // The icon is shown only when the ad supplies one that reports valid; otherwise it is
            // set to GONE so it takes no space.
            if (ad.getIcon() != null && ad.getIcon().isValid()) {
                icon.setVisibility(View.VISIBLE);
                Glide.with(icon.getContext())
                        .load(ad.getIcon().getImageUrl())
                        .into(icon);
            } else {
                icon.setVisibility(View.GONE);
            }
        }

        /**
         * 收集可点击的View
         */
        public void collectClickViews(List<View> clickViews) {
            // Call this after bindData, because the icon is added only if bindData left it
            // visible.
            clickViews.add(title);
            clickViews.add(description);
            clickViews.add(logoImage);
            clickViews.add(actionButton);
            if (icon != null && icon.getVisibility() == View.VISIBLE) {
                clickViews.add(icon);
            }
        }

        /**
         * 收集创意按钮等需要响应点击的View
         */
        public void collectActionViews(List<View> actionViews) {
            // Only the action button is collected here, unlike the wider click list above.
            actionViews.add(actionButton);
        }
    }
}
