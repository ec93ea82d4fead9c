package com.gallavan.cleaner.master.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder base for the card adapters.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
