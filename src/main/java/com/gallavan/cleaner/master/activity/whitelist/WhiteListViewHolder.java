/*
 * Holds one row of the whitelist screen: app icon, name and a delete button. bind stores the bean,
 * and refresh fills in the icon and name. The delete button's handler is set once in the
 * constructor and passes whichever bean is bound at click time to the listener, which the adapter
 * supplies on each bind.
 */
package com.gallavan.cleaner.master.activity.whitelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.image.AppIconLoader;
import com.gallavan.cleaner.master.entity.model.WhiteListAdapterBean;

public class WhiteListViewHolder extends RecyclerView.ViewHolder {


    private ImageView icon;
    private TextView nameView;
    private ImageView deleteButton;
    private Context context;
    /**
     * Updated on every bind, so a recycled row deletes its current app, not the one it first
     * showed.
     */
    private WhiteListAdapterBean bean;
    private WhiteListAdapter.OnDeleteListener deleteListener;

    public WhiteListViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
        context = itemView.getContext();
    }

    private void bindViews(View v) {
        icon = (ImageView)v.findViewById(R.id.iv_app_icon);
        nameView = (TextView) v.findViewById(R.id.tv_app_name);
        deleteButton = (ImageView)v.findViewById(R.id.iv_app_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the adapter has supplied a listener is ignored.
                if (deleteListener != null) {
                    deleteListener.onDelete(bean);
                }
            }
        });
    }

    public void bind(WhiteListAdapterBean bean) {
        this.bean = bean;
        refresh();
    }

    private void refresh() {
        // Only the icon and name are shown, because every bean on this screen is already
        // whitelisted and needs no checkbox state.
        AppIconLoader.loadAppIcon(icon.getContext(), bean.getPkgName(), icon);
        nameView.setText(bean.getAppName());
    }

    public void setDeleteListener(WhiteListAdapter.OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}
