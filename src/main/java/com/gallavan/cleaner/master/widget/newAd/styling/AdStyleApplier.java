/*
 * Styler that recolors the title, description and action button of any holder. For the large-image
 * and video variants it also re-anchors the close button to the right edge of the media view. It
 * reads the holder's AdViews, so it must run after bindViews.
 */
package com.gallavan.cleaner.master.widget.newAd.styling;

import android.graphics.Color;
import android.support.constraint.ConstraintLayout;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.widget.newAd.holder.AdHolder;
import com.gallavan.cleaner.master.widget.newAd.holder.AdStyler;
import com.gallavan.cleaner.master.widget.newAd.holder.LargeImageAd;
import com.gallavan.cleaner.master.widget.newAd.holder.VideoAd;

/**
 * 广告样式应用器
 */
public class AdStyleApplier implements AdStyler {

    @Override
    public void apply(AdHolder adHolder) {
        // 设置文字颜色
        adHolder.getViews().title.setTextColor(0xFF515770);
        // Title and description share the same RGB value. The title's last call gives it alpha
        // 0xCC, so it ends slightly translucent.
        adHolder.getViews().description.setTextColor(0xFF515770);
        adHolder.getViews().title.setTextColor(0xCC515770);

        // 设置按钮样式
        adHolder.getViews().actionButton.setTextColor(Color.WHITE);
        adHolder.getViews().actionButton.setBackgroundResource(R.drawable.bg_button_wallpaper_recommend);

        // 特殊处理关闭按钮位置
        if (adHolder instanceof LargeImageAd) {
            // The cast requires the close button's parent in this layout to be a ConstraintLayout;
            // the video branch has the same requirement.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) adHolder.getViews().closeButton.getLayoutParams();
            // Clears one constraint and anchors to the banner image instead, so the close button
            // moves to the banner's side.
            lp.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
            lp.rightToRight = R.id.ad_image_banner;
            // Moves the margin to the new anchored side, e.g. leftMargin 12 becomes rightMargin 12
            // and leftMargin 0.
            lp.rightMargin = lp.leftMargin;
            lp.leftMargin = 0;
        } else if (adHolder instanceof VideoAd) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) adHolder.getViews().closeButton.getLayoutParams();
            lp.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
            lp.rightToRight = R.id.ad_video_container;
            lp.rightMargin = lp.leftMargin;
            lp.leftMargin = 0;
        }
    }
}
