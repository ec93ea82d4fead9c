/*
 * Binds the presenter's list of whitelisted apps to rows of item_white_list, one
 * WhiteListViewHolder per row. The list is held by reference, so changes the presenter makes show
 * up once the adapter is notified. The delete listener is handed to every holder at bind time.
 */
package com.gallavan.cleaner.master.activity.whitelist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.entity.model.WhiteListAdapterBean;

import java.util.List;

public class WhiteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set only through setBeans. It must be non-null before the first layout, since getItemCount
     * and onBindViewHolder read it without a check.
     */
    List<WhiteListAdapterBean> beans;
    private OnDeleteListener deleteListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_white_list, parent, false);
        return new WhiteListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WhiteListViewHolder viewHolder = (WhiteListViewHolder) holder;
        viewHolder.bind(beans.get(position));
        // Re-applied on every bind so a recycled holder always carries the current listener.
        viewHolder.setDeleteListener(deleteListener);
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    public void setBeans(List<WhiteListAdapterBean> beans) {
        this.beans = beans;
        // Redraws every row, since the new list may differ at any position.
        notifyDataSetChanged();
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnDeleteListener {
        public void onDelete(WhiteListAdapterBean bean);
    }
}
