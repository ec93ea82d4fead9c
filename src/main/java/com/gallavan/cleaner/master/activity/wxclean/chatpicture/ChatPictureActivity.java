/*
 * Shows the scanned chat pictures in a four-column grid and deletes the ones the user ticks. It
 * follows the same life cycle as the audio screen: it subscribes to the default EventBus in
 * onCreate, builds the toolbar, button and grid, loads JunkScanManager's picture list into the
 * adapter, and unsubscribes in onDestroy. Each JunkTypeItem event refreshes the adapter and then
 * posts a SubDeleteEvent.
 */
package com.gallavan.cleaner.master.activity.wxclean.chatpicture;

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
import com.gallavan.cleaner.master.activity.wxclean.JunkTypeItem;
import com.gallavan.cleaner.master.activity.wxclean.JunkScanManager;
import com.gallavan.cleaner.master.engine.statistics.StatisticsReporter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微信图片
 */
public class ChatPictureActivity extends BaseActivity implements View.OnClickListener, ChatPictureAdapter.Listener {

    private RecyclerView recyclerView;
    private ChatPictureAdapter adapter;
    private GridLayoutManager layoutManager;
    private Button cleanButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_picture);
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread so the adapter can notify its RecyclerView. A SubDeleteEvent
     * follows every event, whatever its type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEntryRemoved(JunkTypeItem item) {
        adapter.onEntryRemoved(item);
        EventBus.getDefault().post(new SubDeleteEvent());
    }

    private void init() {
        // Order matters here because loadPictureData needs the adapter that initContent creates.
        initContent();
        loadPictureData();
    }

    private void loadPictureData() {
        // The adapter keeps the returned list object itself.
        adapter.setItems(JunkScanManager.getInstance().getChatPictureList());
    }

    private void initContent() {
        initToolbar();
        cleanButton = (Button) findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.content_recycler);
        // Sets four cells per row; changing this value changes only the grid's column count.
        int spanCount = 4;
        layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatPictureAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

    }

    private void initToolbar() {
        LinearLayout toolbarLayout = (LinearLayout) findViewById(R.id.ll_toolbar);
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.wx_chat_pic);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.btn_clean) {
            // Only the deletion request is made here. The grid redraws when a matching
            // JunkTypeItem event reaches onEntryRemoved.
            adapter.cleanSelected();
            StatisticsReporter.reportEvent("c000_tool_wechat_clean", "2");
        }
    }
}
