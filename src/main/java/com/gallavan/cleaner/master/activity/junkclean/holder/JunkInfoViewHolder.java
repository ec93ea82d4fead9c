/*
 * Holds the views of one junk-scan result row, fills them from a JunkInfo on each bind, and
 * forwards row clicks and checkbox changes to listeners the adapter sets. The constructor calls
 * initViews, which subclasses extend to find their own views and which attaches both listeners
 * once. bind stores the item and context and then calls updateContent. Because the listeners read
 * the stored item when an event fires, they always report the item bound most recently.
 */
package com.gallavan.cleaner.master.activity.junkclean.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.junkclean.JunkListAdapter;
import com.gallavan.cleaner.master.engine.image.AppIconLoader;
import com.gallavan.cleaner.master.entity.model.optimize.JunkInfo;
import com.gallavan.cleaner.master.widget.IndeterminateCheckbox;

/**
 * 扫描结果依赖的ViewHolder
 */
public class JunkInfoViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set by each bind and null before the first one, so updateContent must only run from bind.
     */
    protected Context context;
    protected JunkListAdapter.OnJunkItemClickListener clickListener;

    protected JunkListAdapter.OnJunkItemCheckListener checkListener;
    /**
     * Both listeners read this field at event time, so rebinding a recycled holder points them at
     * the new item.
     */
    protected JunkInfo junkInfo;

    protected ImageView iconView;
    protected TextView nameView;
    protected TextView sizeView;
    protected IndeterminateCheckbox checkbox;
    protected View dividerView;

    public JunkInfoViewHolder(View itemView) {
        super(itemView);
        // Subclass overrides run here, before the subclass constructor body. Subclass view fields
        // must therefore have no initializers, or those initializers would overwrite the views
        // found here.
        initViews(itemView);
    }

    protected void initViews(View itemView) {
        iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        sizeView = (TextView) itemView.findViewById(R.id.tv_size);
        checkbox = (IndeterminateCheckbox) itemView.findViewById(R.id.icb_select_status);
        dividerView = itemView.findViewById(R.id.v_split_line);
        addListeners(itemView);
    }

    public void bind(JunkInfo junkInfo, final Context context) {
        this.junkInfo = junkInfo;
        this.context = context;
        updateContent();
    }

    protected void updateContent() {
        // Layouts without an icon view skip icon loading altogether.
        if (iconView != null) {
            // 类型 1、2、3 按包名加载应用图标
            if (junkInfo.getJunkId() != 2
                    && junkInfo.getJunkId() != 1
                    && junkInfo.getJunkId() != 3) {
                iconView.setImageDrawable(junkInfo.getIcon());
            } else {
                AppIconLoader.loadAppIcon(context, junkInfo.getPkgName(), iconView);
            }
        }

        nameView.setText(junkInfo.getName());

        // A size of zero or less shows no size, so a recycled row keeps no stale one.
        if (junkInfo.getSize() > 0) {
            sizeView.setText(Formatter.formatFileSize(context, junkInfo.getSize()));
        } else {
            sizeView.setText("");
        }

        checkbox.setState(junkInfo.getSelected());
    }

    public void setDividerVisible(boolean visible) {
        if (visible) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the divider's space, so the row height is the same
            // either way.
            dividerView.setVisibility(View.INVISIBLE);
        }
    }

    public void setCheckListener(JunkListAdapter.OnJunkItemCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setClickListener(JunkListAdapter.OnJunkItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
    private void addListeners(View itemView)
    {
        IndeterminateCheckbox checkBox=(IndeterminateCheckbox)itemView.findViewById(R.id.icb_select_status);
        // The new state value is ignored; onItemCheck receives only the bound item.
        checkBox.setOnCheckedChangeListener(new IndeterminateCheckbox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int state) {
                if (checkListener != null) {
                    checkListener.onItemCheck(junkInfo);
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // Both listeners are set after construction and may stay null; an event then does
                // nothing.
                if (JunkInfoViewHolder.this.clickListener!=null)
                {
                    clickListener.onItemClick(JunkInfoViewHolder.this.junkInfo);
                }
            }
        });
    }
}
