/*
 * Binds received-file entries to rows showing name, formatted size, a type icon and a tri-state
 * checkbox. Checking or unchecking a row updates the entry's selected flag and shifts
 * JunkScanManager's receive-file size by the file's current length on disk. cleanSelected passes
 * the checked paths to OptimizeManager.deleteWxDownloads and redraws, and onEntryRemoved redraws
 * when a type-3 entry is reported.
 */
package com.gallavan.cleaner.master.activity.wxclean.receiveflie;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.wxclean.FileTypeUtil;
import com.gallavan.cleaner.master.activity.wxclean.JunkScanManager;
import com.gallavan.cleaner.master.activity.wxclean.JunkTypeItem;
import com.gallavan.cleaner.master.engine.optimize.wxcache.OptimizeManager;
import com.gallavan.cleaner.master.widget.IndeterminateCheckbox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReceiveFileAdapter extends RecyclerView.Adapter<ReceiveFileAdapter.ReceiveFileViewHolder> {
    /**
     * Empty until setItems, so the list renders no rows before data arrives.
     */
    private List<ReceiveFileBean> items = new ArrayList<>();
    private Context context;
    private ReceiveFileSelectListener selectListener;

    public ReceiveFileAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ReceiveFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_junk_list_receive_file, parent, false);
        return new ReceiveFileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReceiveFileViewHolder holder, int position) {
        holder.bind(items.get(position), context);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Set items
     */
    public void setItems(List<ReceiveFileBean> items) {
        // Stores the given list itself; a null list makes getItemCount throw once the RecyclerView
        // asks for the count.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Set select listener
     */
    public void setSelectListener(ReceiveFileSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void onEntryRemoved(JunkTypeItem junkTypeItem) {
        // Types other than 3 leave the rows untouched.
        if (junkTypeItem.getType() == 3) {
            notifyDataSetChanged();
        }
    }

    public void cleanSelected() {
        // Does nothing for a null or empty list, deleting nothing.
        if (items != null && items.size() > 0) {
            List<String> selectedPaths = new ArrayList<>();

            for (ReceiveFileBean item : items) {
                // Only rows whose flag is set are collected; an all-unchecked list yields an empty
                // path list.
                if (item.isSelected()) {
                    selectedPaths.add(item.getPath());
                }
            }
            // Hands only the selected paths to deleteWxDownloads, then redraws the rows.
            OptimizeManager.getInstance().deleteWxDownloads(selectedPaths);
            notifyDataSetChanged();
        }
    }

    /**
     * Reused across positions: bean is replaced on each bind, and the checkbox listener acts on
     * whichever bean is current when it fires.
     */
    static class ReceiveFileViewHolder extends RecyclerView.ViewHolder {

        Context context;
        ReceiveFileBean bean;
        ImageView icon;
        TextView nameView;
        TextView sizeView;
        IndeterminateCheckbox selectBox;

        public ReceiveFileViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        /**
         * Bind views
         */
        protected void bindViews(View v) {
            icon = v.findViewById(R.id.iv_icon);
            nameView = v.findViewById(R.id.tv_name);
            sizeView = v.findViewById(R.id.tv_size);
            selectBox = v.findViewById(R.id.icb_select_status);
            // Registered once per holder; a change before the first bind would dereference a null
            // bean.
            selectBox.setOnCheckedChangeListener(new IndeterminateCheckbox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(int checkedState) {
                    // 2 = checked, 0 = unchecked
                    if (checkedState == 2) {
                        bean.setSelected(true);
                        // Example: a total of 4,000 bytes plus a 1,500-byte file gives 5,500; the
                        // length comes from the file on disk, not from bean.getSize, and is 0 for
                        // a missing file.
                        JunkScanManager.getInstance().setReceiveFileSize(JunkScanManager.getInstance().getReceiveFileSize() + new File(bean.getPath()).length());
                    } else if (checkedState == 0) {
                        bean.setSelected(false);
                        // Unchecking subtracts the length read at that moment; states other than 0
                        // and 2 change neither flag nor total.
                        JunkScanManager.getInstance().setReceiveFileSize(JunkScanManager.getInstance().getReceiveFileSize() - new File(bean.getPath()).length());
                    }
                }
            });

        }

        /**
         * Bind data
         */
        public void bind(ReceiveFileBean bean, Context context) {
            this.bean = bean;
            this.context = context;
            // Fields are set before updateViews, which reads both bean and context.
            updateViews();
        }

        /**
         * Update the view status
         */
        protected void updateViews() {
            if (bean.isSelected()) {
                // setState does not call the listener above, so binding leaves the running size alone.
                selectBox.setState(2);
            } else {
                selectBox.setState(0);
            }
            nameView.setText(bean.getName());
            // Zero or negative sizes show no size text, also on a recycled row.
            if (bean.getSize() > 0) {
                // Formatter turns the byte count into a short string with a unit, using the
                // context's locale.
                sizeView.setText(Formatter.formatFileSize(context, bean.getSize()));
            } else {
                sizeView.setText("");
            }
            // Checks run in order, so a name FileTypeUtil treats as both doc and pdf gets the doc
            // icon; every other name gets ic_feedback.
            if (FileTypeUtil.isDoc(bean.getName())) {
                icon.setImageResource(R.drawable.ic_doc);
            } else if (FileTypeUtil.isPdf(bean.getName())) {
                icon.setImageResource(R.drawable.ic_pdf);
            } else {
                icon.setImageResource(R.drawable.ic_feedback);
            }
        }
    }

    /**
     * Has no methods, so the activity implementing it gets no callbacks.
     */
    public interface ReceiveFileSelectListener {
    }
}
