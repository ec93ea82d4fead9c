package com.gallavan.cleaner.master.activity.main.boost;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.BaseActivity;
import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.activity.main.MainActivity;
import com.gallavan.cleaner.master.engine.boost.BoostEngine;
import com.gallavan.cleaner.master.entity.msg.boost.BoostFinishedEvent;
import com.gallavan.cleaner.master.util.FileUtils2;
import com.gallavan.cleaner.master.util.ScreenUtil;
import com.gallavan.cleaner.master.util.ThreadUtil;
import com.gallavan.cleaner.master.widget.GradientBgRelativeLayout;
import com.gallavan.cleaner.master.widget.optimize.BoostResultView;
import com.gallavan.cleaner.master.widget.optimize.Plane;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 内存加速：飞机动画的同时 BoostEngine 在后台清理，两者都结束后显示释放的内存
 */
public class BoostProcedureActivity extends BaseActivity {

    private GradientBgRelativeLayout gradientBg;
    private View animationView;
    private Plane plane;
    private BoostResultView resultView;
    private boolean fromNotify;
    private boolean animationDone;
    /**
     * The result needs both the animation end and this event. They may arrive in either order, and
     * each one calls showResultIfReady.
     */
    private BoostFinishedEvent finishedEvent;

    private final Runnable takeOffRunnable = new Runnable() {
        @Override
        public void run() {
            plane.setState(1);
            // The plane rises one full screen height after 600 ms, over 800 ms. With the 1000 ms
            // post, the result shows no earlier than 2400 ms after onCreate.
            plane.animate().translationY(-ScreenUtil.screenHeight).setStartDelay(600L).setDuration(800L)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            animationDone = true;
                            showResultIfReady();
                        }
                    }).start();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_procedure);
        fromNotify = getIntent().getBooleanExtra("key_enter_from_notify", false);

        gradientBg = (GradientBgRelativeLayout) findViewById(R.id.boost_parent);
        animationView = findViewById(R.id.boost_animation_view);
        plane = (Plane) findViewById(R.id.airplane);
        resultView = (BoostResultView) findViewById(R.id.boost_result_view);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.btn_boost);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        gradientBg.setGradientColors(BoostStates.START_COLOR, BoostStates.END_COLOR);

        // Registered before the boost thread starts, so a fast boost cannot post its event with no
        // subscriber.
        EventBus.getDefault().register(this);
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                BoostEngine.boost(XuebaoGlobalApp.getAppContext());
            }
        });
        ThreadUtil.postDelayed(takeOffRunnable, 1000L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBoostFinished(BoostFinishedEvent event) {
        finishedEvent = event;
        showResultIfReady();
    }

    private void showResultIfReady() {
        // Waits for both halves. The visibility check makes the result run once, even if it is
        // called again.
        if (!animationDone || finishedEvent == null || resultView.getVisibility() == View.VISIBLE) {
            return;
        }
        animationView.setVisibility(View.GONE);
        // Result gradient, replacing the BoostStates pre-boost colours.
        gradientBg.setGradientColors(0xFF00D7FF, 0xFF2A63EF);
        long memorySize = finishedEvent.getReleasedMemory();
        ((TextView) findViewById(R.id.tv_boost_complete_tip)).setText(memorySize <= 0
                ? getString(R.string.boost_complete)
                : getString(R.string.cleared, FileUtils2.formatFileSize(memorySize)));
        resultView.setVisibility(View.VISIBLE);
        resultView.show(false);
    }

    @Override
    public void onBackPressed() {
        // Opened from the notification, back leads to the main page rather than straight out.
        if (fromNotify) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops a takeoff still pending, so it cannot animate a destroyed screen.
        ThreadUtil.removeCallbacks(takeOffRunnable);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
