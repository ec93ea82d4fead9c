/*
 * Shows a flat list of JunkInfo rows in a RecyclerView, using each row's depth as its view type.
 * Depth 1 rows get the ScanningViewHolder layout and depth 2 rows get the JunkDetailViewHolder
 * layout. setItems swaps in the list and redraws everything. Binding hands each holder its item,
 * the shared Context and both click listeners, and decides whether the row shows a split line.
 */
package com.gallavan.cleaner.master.activity.optimize;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.optimize.viewholder.JunkDetailViewHolder;
import com.gallavan.cleaner.master.activity.optimize.viewholder.JunkViewHolder;
import com.gallavan.cleaner.master.activity.optimize.viewholder.ScanningViewHolder;
import com.gallavan.cleaner.master.entity.model.optimize.JunkInfo;

import java.util.LinkedList;
import java.util.List;

public class JunkListAdapter<T extends JunkInfo> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so getItemCount is 0 before setItems. setItems keeps the caller's list
     * reference, so binding reads whatever that list holds at that moment.
     */
    private List<T> items = new LinkedList<>();
    private JunkListAdapter.ItemClickListener itemClickListener;
    private JunkListAdapter.ChildClickListener childClickListener;
    private Context context;

    public JunkListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The view type is the row's depth from getItemViewType, so 1 and 2 select the two row
        // layouts.
        switch (viewType) {
            case 1:
                View view1 = inflater.inflate(R.layout.item_optimize_list_depth_one, parent, false);
                holder = new ScanningViewHolder(view1);
                break;
            case 2:
                View view2 = inflater.inflate(R.layout.item_optimize_list_depth_two, parent, false);
                holder = new JunkDetailViewHolder(view2);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JunkViewHolder vh;
        // Every branch ends as a JunkViewHolder, so the switch only narrows the cast, and the
        // binding below is the same for both depths.
        switch (getItemViewType(position)) {
            case 1:
                vh = (ScanningViewHolder) holder;
                break;
            case 2:
                vh = (JunkDetailViewHolder) holder;
                break;
            default:
                vh = (JunkViewHolder) holder;
                break;
        }

        vh.bind(items.get(position), context);
        vh.setClickListener(itemClickListener);
        vh.setCheckListener(childClickListener);
        // A split line is drawn only when the next row has the same depth. For example, depths [1,
        // 2, 2] give false, true, false, because the last row has no next row.
        vh.setSplitLineVisible(hasSameDepthNext(position));
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getDepth();
    }

    /**
     * Notifies a full data change rather than per-row changes, so every visible row is rebound.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private boolean hasSameDepthNext(int position) {
        if (position >= items.size() - 1) return false;
        int nextDepth = items.get(position + 1).getDepth();
        int curDepth = items.get(position).getDepth();
        return curDepth == nextDepth;
    }


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setChildClickListener(ChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(JunkInfo info);
    }

    public interface ChildClickListener {
        void onChildClick(JunkInfo info);
    }

}
