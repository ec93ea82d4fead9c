/*
 * Holds one row of the add screen: app icon, name and a checkbox. bind stores the bean, and
 * refresh copies its icon, name and whitelist flag into the views. The checkbox's click handler is
 * set once in the constructor and reports the currently bound bean and the new checked state to
 * the listener.
 */
package com.gallavan.cleaner.master.activity.whitelist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.image.AppIconLoader;
import com.gallavan.cleaner.master.entity.model.WhiteListAdapterBean;

public class WhiteListAddViewHolder extends RecyclerView.ViewHolder {

    private CheckBox checkBox;
    private Context context;
    /**
     * Replaced on every bind, so the click handler always refers to the row's current app rather
     * than the first one it showed.
     */
    private WhiteListAdapterBean bean;
    private ImageView icon;
    private TextView nameView;
    private WhiteListAddAdapter.OnCheckListener checkListener;

    public WhiteListAddViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
        context = itemView.getContext();
    }

    private void bindViews(View v) {
        icon = (ImageView)v.findViewById(R.id.iv_app_icon);
        nameView = (TextView) v.findViewById(R.id.tv_app_name);
        checkBox = (CheckBox) v.findViewById(R.id.cb_app_select);
        // A click listener rather than a checked-change listener, so setChecked in refresh does
        // not fire onCheck and only user taps do.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    // isChecked already reflects the toggle by the time onClick runs.
                    checkListener.onCheck(bean, checkBox.isChecked());
                }
            }
        });
    }

    public void bind(WhiteListAdapterBean bean) {
        this.bean = bean;
        refresh();
    }

    private void refresh() {
        // Icon loading is left to AppIconLoader, keyed by package name.
        AppIconLoader.loadAppIcon(icon.getContext(), bean.getPkgName(), icon);
        nameView.setText(bean.getAppName());
        checkBox.setChecked(bean.isWhiteApp());
    }


    public void setCheckListener(WhiteListAddAdapter.OnCheckListener checkListener) {
        this.checkListener = checkListener;
    }
}
