/*
 * A RecyclerView row for one junk item. The constructor finds the views through the overridable
 * initViews, and bind stores the item and context, then calls refresh to copy the icon, name,
 * formatted size and check state into them. Subclasses extend both hooks. The checkbox and
 * row-click listeners are registered once and read junkInfo at event time, so after a rebind they
 * report the newly bound item to whichever adapter callbacks were set.
 */
package com.gallavan.cleaner.master.activity.optimize.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.optimize.JunkListAdapter;
import com.gallavan.cleaner.master.engine.image.AppIconLoader;
import com.gallavan.cleaner.master.entity.model.optimize.JunkInfo;
import com.gallavan.cleaner.master.widget.IndeterminateCheckbox;

public class JunkViewHolder extends RecyclerView.ViewHolder {
    protected ImageView iconView;
    protected TextView nameView;
    protected TextView sizeView;
    protected IndeterminateCheckbox checkBox;
    protected JunkInfo junkInfo;
    protected View splitLine;
    protected JunkListAdapter.ChildClickListener checkListener;
    protected JunkListAdapter.ItemClickListener clickListener;
    protected Context context;

    public JunkViewHolder(View itemView) {
        super(itemView);
        // initViews is overridable and runs here, before any subclass constructor body. Overrides
        // may therefore touch only views, not state that a subclass constructor sets later.
        initViews(itemView);
    }

    protected void initViews(View itemView) {
        iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        sizeView = (TextView) itemView.findViewById(R.id.tv_size);
        checkBox = (IndeterminateCheckbox) itemView.findViewById(R.id.icb_select_status);
        splitLine = itemView.findViewById(R.id.v_split_line);
        ((IndeterminateCheckbox) itemView.findViewById(R.id.icb_select_status))
                .setOnCheckedChangeListener(new IndeterminateCheckbox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(int checkState) {
                        // Callbacks are optional; with none set, toggles and clicks are dropped.
                        // Before the first bind, the item passed on is null.
                        if (checkListener != null) {
                            checkListener.onChildClick(junkInfo);
                        }
                    }
                });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(junkInfo);
                }
            }
        });
    }

    public void bind(JunkInfo info, Context context) {
        junkInfo = info;
        this.context = context;
        refresh();
    }

    /**
     * Relies on bind having set junkInfo and context.
     */
    protected void refresh() {
        // A layout may lack the icon view, in which case this step is skipped. Ids 1, 2 and 3 load
        // the icon by package name through AppIconLoader; other ids use a drawable the item
        // already holds.
        if (iconView != null) {
            if (junkInfo.getJunkId() == 2
                    || junkInfo.getJunkId() == 1
                    || junkInfo.getJunkId() == 3) {
                AppIconLoader.loadAppIcon(context, junkInfo.getPkgName(), iconView);
            } else {
                iconView.setImageDrawable(junkInfo.getIcon());
            }
        }

        nameView.setText(junkInfo.getName());
        // formatFileSize turns the byte count into a readable string such as 2.5 MB, using the
        // context for resources and locale.
        sizeView.setText(Formatter.formatFileSize(context, junkInfo.getSize()));
        checkBox.setState(junkInfo.getSelected());
    }

    public void setSplitLineVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the row height the same whether or not the line shows.
        if (visible) {
            splitLine.setVisibility(View.VISIBLE);
        } else {
            splitLine.setVisibility(View.INVISIBLE);
        }
    }

    public void setCheckListener(JunkListAdapter.ChildClickListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setClickListener(JunkListAdapter.ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
