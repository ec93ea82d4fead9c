/*
 * Binds the list of candidate apps to item_white_list_add rows, each a WhiteListAddViewHolder with
 * a checkbox. It keeps the presenter's list by reference and forwards the check listener to every
 * holder it binds, so checkbox changes reach the presenter without the adapter tracking any state
 * itself.
 */
package com.gallavan.cleaner.master.activity.whitelist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.entity.model.WhiteListAdapterBean;

import java.util.List;

public class WhiteListAddAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Must be set through setBeans before the first layout, because getItemCount reads it without
     * a null check.
     */
    List<WhiteListAdapterBean> beans;
    private WhiteListAddAdapter.OnCheckListener checkListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_white_list_add, parent, false);
        return new WhiteListAddViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WhiteListAddViewHolder viewHolder = (WhiteListAddViewHolder) holder;
        // bind restores the checkbox from the bean, so a recycled row shows the right state.
        viewHolder.bind(beans.get(position));
        viewHolder.setCheckListener(checkListener);
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    public void setBeans(List<WhiteListAdapterBean> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    /**
     * Takes effect for rows bound after this call. The activity sets it before the adapter is
     * attached.
     */
    public void setCheckListener(WhiteListAddAdapter.OnCheckListener checkListener) {
        this.checkListener = checkListener;
    }


    public interface OnCheckListener {
        public void onCheck(WhiteListAdapterBean bean, boolean checked);
    }

}
