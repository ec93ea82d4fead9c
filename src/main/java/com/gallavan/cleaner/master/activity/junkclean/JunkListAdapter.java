/*
 * RecyclerView adapter for the flattened junk tree. Each item's depth serves as its view type, and
 * depth 1 or 2 picks the layout and holder. Binding passes the item, the context and both
 * listeners to the holder. A divider shows only between neighbouring rows of equal depth. setItems
 * keeps the given list by reference, so changes made to that list appear after a notify call.
 */
package com.gallavan.cleaner.master.activity.junkclean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.junkclean.holder.ApkJunkViewHolder;
import com.gallavan.cleaner.master.activity.junkclean.holder.JunkInfoViewHolder;
import com.gallavan.cleaner.master.activity.junkclean.holder.JunkScanViewHolder;
import com.gallavan.cleaner.master.entity.model.optimize.JunkInfo;

import java.util.LinkedList;
import java.util.List;

public class JunkListAdapter<T extends JunkInfo> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 要展示的列表
    private List<T> items = new LinkedList<>();

    private Context context;

    private OnJunkItemClickListener itemClickListener;

    private OnJunkItemCheckListener itemCheckListener;


    public JunkListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        JunkInfoViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView;
        // viewType is the item's depth from getItemViewType(): depth 1 uses the category-row
        // layout and depth 2 the child-row layout.
        switch (viewType) {
            case 1:
                itemView = inflater.inflate(R.layout.item_junk_list_depth_one, parent, false);
                viewHolder = new JunkScanViewHolder(itemView);
                break;
            case 2:
                itemView = inflater.inflate(R.layout.item_junk_list_depth_two, parent, false);
                viewHolder = new ApkJunkViewHolder(itemView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        JunkInfoViewHolder viewHolder;

        // Every case ends in a JunkInfoViewHolder, so the bind and listener calls below are the
        // same for both row kinds.
        switch (getItemViewType(position)) {
            case 1:
                viewHolder = (JunkScanViewHolder) holder;
                break;
            case 2:
                viewHolder = (ApkJunkViewHolder) holder;
                break;
            default:
                viewHolder = (JunkInfoViewHolder) holder;
                break;
        }

        viewHolder.bind(items.get(position), context);
        // Listeners are set again on each bind, so listeners set after creation reach recycled
        // holders at their next bind.
        viewHolder.setCheckListener(this.itemCheckListener);
        viewHolder.setClickListener(this.itemClickListener);

        viewHolder.setDividerVisible(hasSameDepthNext(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getDepth();
    }

    public void setItems(List<T> items) {
        // Stores the list itself rather than a copy, then redraws every row.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 判断当前item的下一个item和当前item在树中的深度是否相等，若是相等才显示分隔线
     */
    private boolean hasSameDepthNext(int position) {
        // The last row has no next row, so it gets no divider. For depths [1,2,2,1], only position
        // 1 gets one.
        if (position >= (this.items.size() - 1)) {
            return false;
        }

        //获取当前item的下一个item
        int nextDepth = this.items.get(position + 1).getDepth();
        //获取当前item的深度
        int currentDepth = this.items.get(position).getDepth();
        return currentDepth == nextDepth;
    }


    public void setItemCheckListener(OnJunkItemCheckListener checkListener) {
        this.itemCheckListener = checkListener;
    }

    public void setItemClickListener(OnJunkItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }


    public interface OnJunkItemCheckListener {
        void onItemCheck(JunkInfo item);
    }

    public interface OnJunkItemClickListener {
        void onItemClick(JunkInfo item);
    }
}
