/*
 * Square grid cell that loads one image file into an ImageView through Glide.
 */
package com.gallavan.cleaner.master.activity.wechatclean;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.util.ScreenUtil;

class PhotoViewHolder extends RecyclerView.ViewHolder {

    private ImageView previewImage;

    PhotoViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_clean_wechat_photo_preview, parent, false));
        setupRootLayout();
    }

    private void setupRootLayout() {
        View root = itemView.findViewById(R.id.rootView);
        previewImage = itemView.findViewById(R.id.iv_preview);
        // Integer division, for example a width of 1080 gives 360 and 1081 also gives 360, so
        // three cells never exceed the width.
        int size = ScreenUtil.screenWidth / 3;
        root.getLayoutParams().width = size;
        root.getLayoutParams().height = size;

        // Editing the layout params in place does not trigger a new layout, so this request
        // applies the new size.
        root.requestLayout();
    }

    void bind(WechatCleanPlaceholder placeholder, int position) {

        // Every bind builds the same file path from the external storage root, whatever the
        // placeholder and position.
        String filePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.video.master/files/MagicVideo/20870/speed_bg.png";

        loadImage(filePath);
    }

    void loadImage(String filePath) {

        // Glide is given the application context, so loads are not tied to an activity's
        // lifecycle; centerCrop fills the square and crops the overflow.
        Glide.with(XuebaoGlobalApp.getAppContext())
                .load(filePath)
                .centerCrop()
                .into(previewImage);
    }
}
