/*
 * Feeds RunningAppInfo rows into a RecyclerView for the CPU cool-down screen. createHolder
 * inflates one row and caches its icon, name and divider views in AppViewHolder. bindHolder then
 * fills those views from the inherited dataList at the given position.
 */
package com.gallavan.cleaner.master.activity.cpucooldown;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.adapter.BaseRecyclerAdapter;
import com.gallavan.cleaner.master.engine.image.AppIconLoader;
import com.gallavan.cleaner.master.entity.model.RunningAppInfo;

public class AppListAdapter extends BaseRecyclerAdapter<RunningAppInfo> {

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the cast requires
        // the layout's root to be a LinearLayout.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cpu_cooler_app, parent, false);
        return new AppViewHolder(linearLayout);
    }

    @Override
    protected void bindHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder viewHolder = (AppViewHolder) holder;
        RunningAppInfo itemBean = dataList.get(position);
        // The icon is looked up by package name and loaded with the application context rather
        // than the row's context.
        AppIconLoader.loadAppIcon(XuebaoGlobalApp.getAppContext(), itemBean.getPkgName(), viewHolder.getIconView());
        viewHolder.getNameView().setText(itemBean.getName());
        // Rows are recycled, so both branches are needed: the divider is hidden only on the last
        // row and restored everywhere else, so a reused last-row holder does not leave a row
        // without its line. With 5 items, only position 4 hides it.
        if (position == getItemCount() - 1) {
            viewHolder.getSplitLine().setVisibility(View.GONE);
        } else {
            viewHolder.getSplitLine().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public long getItemIdAt(int position) {
        // The id is just the position, so ids move with the rows whenever the list changes.
        return position;
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView getIconView() {
            return iconView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public View getSplitLine() {
            return splitLine;
        }

        private ImageView iconView;
        private TextView nameView;
        private View splitLine;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            nameView = (TextView) itemView.findViewById(R.id.txt_app_name);
            splitLine = itemView.findViewById(R.id.v_split_line);
        }
    }

}
