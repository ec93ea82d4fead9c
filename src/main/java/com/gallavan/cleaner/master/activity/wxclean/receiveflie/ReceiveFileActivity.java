/*
 * Lists the files received in chat that JunkScanManager holds, one per row in a vertical list, and
 * deletes the checked ones on the clean button. Setup in onCreate runs layout, EventBus
 * registration, views and adapter, then the manager's list. JunkTypeItem events from the bus go to
 * the adapter, which redraws only for type 3, and each one is followed by a SubDeleteEvent;
 * registration ends in onDestroy.
 */
package com.gallavan.cleaner.master.activity.wxclean.receiveflie;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.BaseActivity;
import com.gallavan.cleaner.master.activity.wxclean.SubDeleteEvent;
import com.gallavan.cleaner.master.activity.wxclean.JunkScanManager;
import com.gallavan.cleaner.master.activity.wxclean.JunkTypeItem;
import com.gallavan.cleaner.master.engine.statistics.StatisticsReporter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReceiveFileActivity extends BaseActivity implements View.OnClickListener, ReceiveFileAdapter.ReceiveFileSelectListener {

    private RecyclerView recyclerView;
    private ReceiveFileAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Button cleanButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_file);
        // Paired with the unregister call in onDestroy so the bus drops this activity when it
        // finishes.
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread when a JunkTypeItem event is posted
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEntryRemoved(JunkTypeItem junkTypeItem) {
        adapter.onEntryRemoved(junkTypeItem);
        // Posted for each JunkTypeItem, whether or not its type made the adapter redraw.
        EventBus.getDefault().post(new SubDeleteEvent());
    }

    /**
     * Initialize
     */
    private void init() {
        // Order matters: loadData uses the adapter created in initViews.
        initViews();
        loadData();
    }


    /**
     * Load datas
     */
    private void loadData() {
        // The adapter keeps this list itself rather than a copy, so checkbox changes set flags on
        // the manager's entries.
        adapter.setItems(JunkScanManager.getInstance().getReceiveFileList());
    }

    /**
     * initialize the views
     */
    private void initViews() {
        initToolbar();
        cleanButton = findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.content_recycler);
        layoutManager = new LinearLayoutManager(this);
        // Vertical is also LinearLayoutManager's default orientation, so this line only makes it
        // explicit.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReceiveFileAdapter(this);
        adapter.setSelectListener(this);
        recyclerView.setAdapter(adapter);
    }


    private void initToolbar() {
        LinearLayout shadowView = findViewById(R.id.ll_toolbar);
        ImageView back = findViewById(R.id.iv_back);
        back.setOnClickListener(this);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.wx_receive_file);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.btn_clean) {
            // Here the adapter redraws right after passing the paths on; the report below goes out
            // on every press.
            adapter.cleanSelected();
            // "3" is the same type that ReceiveFileAdapter.onEntryRemoved listens for.
            StatisticsReporter.reportEvent("c000_tool_wechat_clean", "3");

        }
    }
}
