/*
 * Shows the scanned voice-message files in a vertical list and deletes the ones the user ticks. On
 * creation it subscribes to the default EventBus, builds the toolbar, clean button and list, then
 * fills the adapter with the list held by the JunkScanManager singleton. The subscription ends in
 * onDestroy. The clean button hands deletion to the adapter, and each JunkTypeItem event received
 * afterwards refreshes the adapter and is followed by a SubDeleteEvent post.
 */
package com.gallavan.cleaner.master.activity.wxclean.chataudio;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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

public class ChatAudioActivity extends BaseActivity implements View.OnClickListener, ChatAudioAdapter.Listener {

    private RecyclerView recyclerView;
    private ChatAudioAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Button cleanButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_audio);
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches the adapter. The adapter redraws only for its own
     * entry type, but a SubDeleteEvent is posted for every JunkTypeItem received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEntryRemoved(JunkTypeItem item) {
        adapter.onEntryRemoved(item);
        EventBus.getDefault().post(new SubDeleteEvent());
    }

    private void init() {
        // initContent must come first because it creates the adapter that loadAudioData fills;
        // calling setItems before that would hit a null adapter.
        initContent();
        loadAudioData();
    }

    private void loadAudioData() {
        // The adapter stores the returned list reference as it is and does not build a new list.
        adapter.setItems(JunkScanManager.getInstance().getChatAudioList());
    }

    private void initContent() {
        initToolbar();
        cleanButton = (Button) findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.content_recycler);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatAudioAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

    }

    private void initToolbar() {
        LinearLayout toolbarLayout = (LinearLayout) findViewById(R.id.ll_toolbar);
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.wx_audio);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.btn_clean) {
            // Only the deletion request is made here and the list is not redrawn; a redraw comes
            // later through onEntryRemoved.
            adapter.cleanSelected();
            StatisticsReporter.reportEvent("c000_tool_wechat_clean", "4");
        }
    }
}
