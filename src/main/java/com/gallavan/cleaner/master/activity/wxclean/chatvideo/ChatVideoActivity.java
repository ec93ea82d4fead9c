/*
 * Shows the chat videos that JunkScanManager holds in a four-column grid and deletes the checked
 * ones when the clean button is pressed. onCreate inflates the layout, registers with EventBus,
 * then builds the toolbar, grid and adapter before handing the adapter the manager's list. Each
 * JunkTypeItem posted on the bus goes to the adapter, which redraws only for type 1, and is
 * followed by a SubDeleteEvent until onDestroy unregisters.
 */
package com.gallavan.cleaner.master.activity.wxclean.chatvideo;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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

/**
 * The select-listener interface declares no methods, so registering this activity with the adapter
 * adds no callbacks.
 */
public class ChatVideoActivity extends BaseActivity implements View.OnClickListener, ChatVideoAdapter.ChatVideoSelectListener {

    private RecyclerView recyclerView;
    private ChatVideoAdapter adapter;
    private GridLayoutManager layoutManager;
    private Button cleanButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide every id looked up in initViews and initToolbar; a missing one
        // makes findViewById return null and the following setOnClickListener or setText call
        // throw.
        setContentView(R.layout.activity_chat_picture);
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register call in onCreate; without it the bus would keep
        // the finished activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Called on the main thread when a JunkTypeItem event is posted
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEntryRemoved(JunkTypeItem junkTypeItem) {
        adapter.onEntryRemoved(junkTypeItem);
        // The SubDeleteEvent is posted for every JunkTypeItem received, whatever its type, even
        // when the adapter did not redraw.
        EventBus.getDefault().post(new SubDeleteEvent());
    }

    /**
     * Initialize
     */
    private void init() {
        // initViews must run first: loadData calls the adapter that initViews creates, and
        // reversing them throws a NullPointerException.
        initViews();
        loadData();
    }


    /**
     * Load datas
     */
    private void loadData() {
        // The grid shows the list JunkScanManager holds, not a copy, so selection flags set in the
        // adapter are visible through the manager.
        adapter.setItems(JunkScanManager.getInstance().getChatVideoList());
    }

    /**
     * initialize the views
     */
    private void initViews() {
        initToolbar();
        cleanButton = findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.content_recycler);
        layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatVideoAdapter(this);
        adapter.setSelectListener(this);
        recyclerView.setAdapter(adapter);
    }


    private void initToolbar() {
        LinearLayout shadowView = findViewById(R.id.ll_toolbar);
        ImageView back = findViewById(R.id.iv_back);
        back.setOnClickListener(this);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.wx_video);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.btn_clean) {
            // cleanSelected does not redraw the grid itself; the cells change only when a type-1
            // JunkTypeItem reaches onEntryRemoved. The report below is sent on every press, even
            // with nothing checked.
            adapter.cleanSelected();
            // "1" matches the type that ChatVideoAdapter.onEntryRemoved refreshes on.
            StatisticsReporter.reportEvent("c000_tool_wechat_clean", "1");
        }
    }
}
