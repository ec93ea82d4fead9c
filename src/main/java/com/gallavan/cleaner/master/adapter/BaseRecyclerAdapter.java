package com.gallavan.cleaner.master.adapter;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.gallavan.cleaner.master.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base. Subclasses name their hooks and the list field in one of three ways
 * (onCreateItemViewHolder/onBindItemViewHolder, createHolder/bindHolder; items, mDatas, dataList):
 * the three fields always hold the same list.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> items = new ArrayList<>();
    /**
     * All three names point to one list object. Reassign them only together, as setItems does.
     */
    protected List<T> mDatas = items;
    protected List<T> dataList = items;

    public void setItems(List<T> list) {
        // The given list is kept as is, not copied. Null is counted as empty, but removeItem would
        // then fail.
        items = mDatas = dataList = list;
        notifyDataSetChanged();
    }

    public void setData(List<T> list) {
        setItems(list);
    }

    public List<T> getItems() {
        return items;
    }

    public List<T> getData() {
        return items;
    }

    public void removeItem(int position) {
        items.remove(position);
        // position must be a valid index. The row is removed with its animation rather than a full
        // refresh.
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Returns null by default, so every subclass must override one of the two create hooks.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A failed package lookup in a subclass bind is logged, and the row keeps whatever it
        // showed before.
        try {
            onBindItemViewHolder(holder, position);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error("BaseRecyclerAdapter", e.toString());
        }
    }

    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position)
            throws PackageManager.NameNotFoundException {
        bindHolder(holder, position);
    }

    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    protected int getItemType(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return getItemStableId(position);
    }

    public long getItemStableId(int position) {
        return getItemIdAt(position);
    }

    public long getItemIdAt(int position) {
        // No stable ids unless a subclass overrides getItemIdAt or getItemStableId.
        return RecyclerView.NO_ID;
    }
}
