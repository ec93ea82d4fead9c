/*
 * Lists apps ranked by battery consumption, read from NewsManager, after starting DataService. The
 * activity is itself the refresh Runnable: run rebuilds the list and posts itself on the list view
 * every 60 s until onDestroy removes it. A checkbox saved in preferences hides system apps.
 * Tapping a row opens AppDetailDialog, whose dismissal marks the list for a redraw at the next
 * onResume.
 */
package com.gallavan.cleaner.master.activity.consumption;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.BaseActivity;
import com.gallavan.cleaner.master.engine.db.PreferenceHelper;
import com.gallavan.cleaner.master.engine.image.AppIconLoader;
import com.gallavan.cleaner.master.engine.service.DataService;
import com.gallavan.cleaner.master.engine.statistics.StatisticsUploader;
import com.gallavan.cleaner.master.entity.model.CommonStatisticsBean;
import com.gallavan.cleaner.master.powerrank.news.NewsManager;
import com.gallavan.cleaner.master.powerrank.service.NewsItem;
import com.gallavan.cleaner.master.util.PackageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 电池消耗界面
 */
public class ConsumptionRankListActivity extends BaseActivity implements Runnable{
    /**
     * 应用列表显示
     */
    private ListView appListView;
    /**
     * 隐藏系统应用
     */
    private CheckBox hideSysAppCheckBox;
    private LinearLayout hideSysAppLayout;
    private LinearLayout noDataView;
    private LinearLayout backLayout;
    
    /**
     * 是否隐藏系统应用
     */
    private boolean hideSysApp = true;
    /**
     * Set when a detail dialog is dismissed; onResume clears it and redraws once.
     */
    private boolean needsRefresh = false;
    /**
     * 应用列表适配器
     */
    private AppListAdapter adapter;
    
   @Override
   protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumptionrank);
        
        // Views are set up before the first refresh because run uses appListView.
        initViews();
        refreshData();
    }
   
   private void refreshData(){
       startDataService();
       // Called on the main thread, so run executes at once, filling the list and starting the 60
       // s cycle.
       runOnUiThread(this);
   }

    private void initViews() {

        hideSysAppCheckBox = (CheckBox)findViewById(R.id.consumption_hide_sysapp_checkbox);
        hideSysAppLayout = (LinearLayout)findViewById(R.id.consumption_hide_sysapp);
        
        PreferenceHelper prefs = PreferenceHelper.getInstance().openPrefs("consumption_rank_conf", 0);
        // The saved choice wins; true is used when none has been saved.
        hideSysApp = prefs.getBoolean("key_consumption_hide_sys_app", hideSysApp);
        // Restored before the listener is attached below, so this setChecked triggers no save,
        // statistics upload or refresh.
        hideSysAppCheckBox.setChecked(hideSysApp);

        appListView = (ListView)findViewById(R.id.appListView);
        appListView.setDividerHeight(0);
        noDataView = (LinearLayout)findViewById(R.id.no_data_view);
        backLayout = (LinearLayout)findViewById(R.id.back_layout);
        backLayout.setOnClickListener(backClickListener);
        
        hideSysAppCheckBox.setOnCheckedChangeListener(new HideSysAppCheckedListener());
        hideSysAppLayout.setOnClickListener(new HideSysAppClickListener());

    }
    @Override
    public void finish(){
    	// Any finish, from the back control or otherwise, returns RESULT_OK to the caller.
    	setResult(RESULT_OK);
    	super.finish();
    }
    
    /**
     * 
     * @param show 显示正常列表
     */
    private void setListVisible(Boolean show) {
        // Does nothing if called before initViews has found the views.
        if (appListView != null && noDataView != null) {
            if (show) {
                appListView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            } else {
                appListView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * 更新应用列表
     */
    private void updateAppList() {
        final List<NewsItem> list = NewsManager.getInstance().getConsumptionItems();
        
        // The no-data view appears only when the source list is null or empty; if filtering
        // removes every row, the list stays visible with no rows.
        if (list != null && list.size() > 0) {
            // With 5 source items of which 2 are system apps, this gives 3 rows while hiding is on
            // and all 5 otherwise.
            List<NewsItem> items = new ArrayList<>(0);
            if (hideSysApp) {
                for (NewsItem entry : list) {
                    if (!entry.isSystemApp()) {
                        items.add(entry);
                    }
                }
            } else {
                items.addAll(list);
            }
            // The adapter is created once; later refreshes hand it the new list and notify it.
            if (adapter == null) {
                adapter = new AppListAdapter(items);
                appListView.setAdapter(adapter);
            } else {
                adapter.setApps(items);
                adapter.notifyDataSetChanged();
            }
            
            setListVisible(true);
        } else {
            setListVisible(false);
        }
    }
    
    private void startDataService() {
        Intent service = new Intent(this, DataService.class);
        startService(service);
    }
    
    @Override
    public void run() {
        // Each call reschedules itself 60000 ms later on the list view's handler.
        updateAppList();
        appListView.postDelayed(this, 60000);
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	// Only the first resume after a dialog closes redraws; ordinary resumes rely on the 60 s
    	// cycle.
    	if(needsRefresh){
    		needsRefresh = false;
    		runOnUiThread(this);
    	}
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending post of this Runnable so no refresh touches the list after
        // destroy.
        appListView.removeCallbacks(this);
    }

    /**
     * 应用列表适配器类
     */
    protected class AppListAdapter extends BaseAdapter implements View.OnClickListener{
        /**
         * 应用列表
         */
        List<NewsItem> apps = new ArrayList<>(0);
        
        /**
         * Uses the given list directly; getView and onClick read it by position.
         */
        public AppListAdapter(List<NewsItem> newApps){
            this.apps = newApps;
            
        }
        
        public void setApps(List<NewsItem> newApps) {
            this.apps = newApps;
        }
        
        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions give null, which onClick checks before opening a dialog.
            if (apps != null && apps.size() > position) {
                return apps.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (apps == null || apps.size() <= position) {
                return convertView;
            }
            NewsItem app = apps.get(position);
            AppItemViewHolder holder;
            // New rows inflate the layout and cache their child views in an AppItemViewHolder tag;
            // recycled rows reuse that cache.
            if (convertView == null) {
                holder = new AppItemViewHolder();
                convertView = LinearLayout.inflate(parent.getContext(), R.layout.item_consumoption_rank, null);
                holder.rowLayout = (LinearLayout)convertView.findViewById(R.id.applist_item);
                holder.iconView = (ImageView)convertView.findViewById(R.id.appIcon);
                holder.nameView = (TextView)convertView.findViewById(R.id.appName);
                holder.progressBar = (ProgressBar)convertView.findViewById(R.id.consumption_middle_Progress);
                holder.valueView = (TextView)convertView.findViewById(R.id.consumptionValue);
                holder.statusView = (ImageView)convertView.findViewById(R.id.consumptionStatus);

                convertView.setTag(holder);
            } else {
                holder = (AppItemViewHolder)convertView.getTag();
            }
            
            if (!TextUtils.isEmpty(app.getPackageName())) {
                AppIconLoader.loadAppIcon(parent.getContext(), app.getPackageName(), holder.iconView);
            } else {
                holder.iconView.setImageResource(R.drawable.empty_icon);
            }
            holder.nameView.setText(app.getAppName(parent.getContext()));
            
            // 进度至少显示 2
            if((int)app.getInfo().percentage < 2){
            	holder.progressBar.setProgress(2);
            }else{
            	// Otherwise the truncated value is shown, e.g. 37.9 shows as 37, while 0.7
            	// truncates to 0 and takes the floor of 2 above.
            	holder.progressBar.setProgress((int)app.getInfo().percentage);
            }
            
            holder.valueView.setText(app.getPercentageText());

            if (PackageUtils.isAppRunning(parent.getContext(), app.getPackageName())) {
                holder.statusView.setBackgroundResource(R.drawable.consumption_app_stop);
            } else {
                holder.statusView.setBackgroundResource(R.drawable.consumption_app_running);
            }
            holder.rowLayout.setEnabled(true);
            holder.rowLayout.setClickable(true);
            holder.rowLayout.setOnClickListener(this);
            // The row's tag carries the current position and is rewritten on every bind because
            // rows are recycled; onClick reads it back.
            holder.rowLayout.setTag(position);
            
            return convertView;
        }
        
        @Override
        public void onClick(View v){
            int position = (Integer)v.getTag();
            Object obj = getItem(position);
            if(obj != null){
                final NewsItem app = (NewsItem) obj;
                AppDetailDialog dialog = new AppDetailDialog(ConsumptionRankListActivity.this, R.style.dialog3, app);
                // Dismissal only marks the list, and the redraw waits for onResume, e.g. after
                // returning from the settings or uninstall screen.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
					@Override
					public void onDismiss(DialogInterface dialog) {
						needsRefresh = true;
					}
                });
                dialog.show();
            }
        }
    }
    
    /**
     * Caches one row's child views so getView avoids repeated findViewById lookups.
     */
    static class AppItemViewHolder {
        LinearLayout rowLayout;
        ImageView iconView;
        ProgressBar progressBar;
        TextView nameView;
        TextView valueView;
        ImageView statusView;
    }
    
    private class HideSysAppCheckedListener implements CompoundButton.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            final PreferenceHelper prefs = PreferenceHelper.getInstance().openPrefs("consumption_rank_conf", 0);
            hideSysApp = prefs.getBoolean("key_consumption_hide_sys_app", hideSysApp);
            // isChecked alone decides the new value. It is saved, and a statistics event with a
            // different first value for each state is uploaded.
            if (isChecked) {
                hideSysApp = true;
                StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean("1", "clean_tab_cli"));
            } else {
                hideSysApp = false;
                StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean("2", "clean_tab_cli"));
            }
            prefs.putBoolean("key_consumption_hide_sys_app", hideSysApp);
            prefs.apply();
            // Runs run right away on the main thread, which redraws the list and posts another
            // delayed refresh.
            runOnUiThread(ConsumptionRankListActivity.this);
        }
        
    }
    
    private class HideSysAppClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Tapping the row flips the checkbox; setChecked fires HideSysAppCheckedListener,
            // which does the saving.
            if (hideSysAppCheckBox.isChecked()) {
                hideSysAppCheckBox.setChecked(false);
            } else {
                hideSysAppCheckBox.setChecked(true);
            }
        }
    }
    
    private View.OnClickListener backClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			finish();
		}
    	
    };
}
