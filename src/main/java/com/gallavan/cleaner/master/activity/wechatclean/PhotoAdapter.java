/*
 * Grid adapter reporting five items, each bound with a null placeholder and its position.
 */
package com.gallavan.cleaner.master.activity.wechatclean;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new PhotoViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        holder.bind(null, position);
    }

    @Override
    public int getItemCount() {
        return 5;
    }
}
