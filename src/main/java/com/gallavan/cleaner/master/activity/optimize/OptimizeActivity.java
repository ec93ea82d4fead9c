/*
 * Runs the battery-optimize screen as the view half of a presenter pair. onCreate builds the
 * views, creates the presenter and an ad request, then starts a scan whose progress the presenter
 * sends back through the view callbacks. The list starts pushed down and the time readout scaled
 * up. onScanComplete swaps the stop button for the optimize button and animates both into place.
 * onScanFinished holds back the result view until the scan's intended duration has passed since
 * onScanStart. The shared flags scanning and resultShown gate the collapsing-title effect and make
 * the result step run only once.
 */
package com.gallavan.cleaner.master.activity.optimize;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.BaseActivity;
import com.gallavan.cleaner.master.activity.main.MainActivity;
import com.gallavan.cleaner.master.activity.wallpaper.WallpaperHelper;
import com.gallavan.cleaner.master.engine.ad.newAd.AdRequestContract;
import com.gallavan.cleaner.master.engine.statistics.StatisticsReporter;
import com.gallavan.cleaner.master.engine.statistics.StatisticsUploader;
import com.gallavan.cleaner.master.entity.model.CommonStatisticsBean;
import com.gallavan.cleaner.master.entity.model.optimize.JunkInfo;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.util.ScreenUtil;
import com.gallavan.cleaner.master.util.ThreadUtil;
import com.gallavan.cleaner.master.widget.OptimizeResultView;
import com.gallavan.cleaner.master.widget.animator.AccelerateItemAnimator;
import com.gallavan.cleaner.master.widget.newAd.AdRequestCode;
import com.cs.bd.ad.bean.AdModuleInfoBean;

import java.util.List;

public class OptimizeActivity extends BaseActivity implements OptimizeContract.OptimizeView {
    private TextView titleView;
    private TextView timeLeftView;
    private TextView hourView;
    private TextView minuteView;
    private TextView currentFilesView;
    private Button stopScanButton;
    private TextView optimizeButton;
    private FrameLayout optimizeButtonArea;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private RecyclerView junkRecyclerView;
    private JunkListAdapter adapter;
    private OptimizeResultView adResultView;
    private FrameLayout contentLayout;
    private RelativeLayout timeLayout;
    private LinearLayoutManager layoutManager;

    private AdRequestContract adContract;
    private OptimizeContract.OptimizePresenter presenter;

    private long scanStartTime;

    /**
     * Read from the launch intent. It decides whether back opens MainActivity and which source
     * value the result event reports.
     */
    private boolean enterFromNotify;
    private boolean resultShown;
    /**
     * True from onCreate until onScanComplete. While set, app bar scrolling leaves the title and
     * time views alone.
     */
    private boolean scanning;
    /**
     * Filled by showChargeTime, for example 02H05M, and shown in the collapsed title.
     */
    private String remainingTimeText = "";
    /** The delayed result step; removed at destroy so it never runs for a closed screen. */
    private Runnable resultTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimize);
        enterFromNotify = getIntent().getBooleanExtra("key_enter_from_notify", false);
        StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean("f000_save_scan"));

        // initData must run first because it creates the presenter that startScan is called on.
        // scanning is set before the scan so early app bar offsets are ignored.
        initData();
        scanning = true;
        presenter.startScan();
    }

    private void initData() {
        initViews();
        presenter = new OptimizePresenterImpl(this);
        presenter.start();
        // The loaded ad is shown only once the result view is up.
        adContract = AdRequestContract.create(this, AdRequestCode.SAVE_BATTERY);
        adContract.setListener(new AdRequestContract.AdRequestListener() {
            @Override
            public void onAdLoaded() {
                if (adResultView.isResultShowing() && !adResultView.isAdShowing()) {
                    refreshAd();
                }
            }

            @Override
            public void onAdClosed() {
                adContract.cancelAd();
            }

            @Override
            public void onAdClicked() {
            }
        });

        // The result view gets the contract before the request starts, so an ad that loads quickly
        // finds it already in place when refreshAd runs.
        adResultView.setBannerAdContract(adContract);
        adContract.requestAd();
    }

    private void initViews() {
        initToolbar();
        contentLayout = (FrameLayout) findViewById(R.id.fl_main_layout);
        adResultView = (OptimizeResultView) findViewById(R.id.ll_optimize_ad_area);
        timeLeftView = (TextView) findViewById(R.id.tv_time_left);
        hourView = (TextView) findViewById(R.id.tv_charge_hour);
        minuteView = (TextView) findViewById(R.id.tv_charge_minute);
        currentFilesView = (TextView) findViewById(R.id.tv_current_files);
        timeLayout = (RelativeLayout) findViewById(R.id.rl_time_area);
        appBarLayout = (AppBarLayout) findViewById(R.id.abl_optimize);
        appBarLayout.addOnOffsetChangedListener(appBarListener);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.ctl_optimize);
        optimizeButtonArea = (FrameLayout) findViewById(R.id.fl_optimize_btn_area);
        stopScanButton = (Button) findViewById(R.id.btn_stop_scan);
        stopScanButton.setOnClickListener(stopClickListener);
        optimizeButton = (TextView) findViewById(R.id.iv_optimize_btn);
        optimizeButton.setOnClickListener(optimizeClickListener);
        junkRecyclerView = (RecyclerView) findViewById(R.id.rv_tree_list);
        // Kept in a field so onScanStart can scroll back to the first item.
        this.layoutManager = new LinearLayoutManager(this);
        junkRecyclerView.setLayoutManager(layoutManager);
        AccelerateItemAnimator itemAnimator = new AccelerateItemAnimator(new AccelerateInterpolator());
        junkRecyclerView.setItemAnimator(itemAnimator);
        adapter = new JunkListAdapter<>(this);
        adapter.setItemClickListener(infoClickListener);
        adapter.setChildClickListener(checkListener);
        junkRecyclerView.setAdapter(adapter);

        adjustLayout();
    }

    private void initToolbar() {
        findViewById(R.id.ll_toolbar).setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.iv_back).setOnClickListener(backClickListener);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.optimize);
    }

    /**
     * Puts the screen in its scanning pose. The list height is the screen height minus 144 dp, and
     * the list is shifted down by the screen height minus 542 dp. For example, a 1920 px screen at
     * 3 px per dp gives a height of 1488 px and a shift of 294 px. animateEntrance starts from
     * this same shift and from scale 1.15.
     */
    private void adjustLayout() {
        collapsingToolbar.setMinimumHeight(0);
        junkRecyclerView.getLayoutParams().height = ScreenUtil.screenHeight - ScreenUtil.dpToPx(144.0F);
        junkRecyclerView.setTranslationY(ScreenUtil.screenHeight - ScreenUtil.dpToPx(542.0F));
        junkRecyclerView.requestLayout();

        timeLeftView.setScaleX(1.15F);
        timeLeftView.setScaleY(1.15F);
        timeLayout.setScaleX(1.15F);
        timeLayout.setScaleY(1.15F);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so offset changes are handled only while the screen is in front.
        registerAppBarListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterAppBarListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
        ThreadUtil.removeCallbacks(resultTask);
    }

    @Override
    public void onBackPressed() {
        // The back event is reported only once the result is shown, but the scan is stopped in
        // every case.
        if (resultShown) {
            StatisticsReporter.reportEvent("c000_save_result_back");
        }
        presenter.stopScan();
        // When opened from a notification, back goes to MainActivity instead of only closing.
        if (enterFromNotify) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            finish();
        }
    }

    /**
     * Every call to finish, from either back path or elsewhere, marks the return through
     * WallpaperHelper after the activity finishes.
     */
    @Override
    public void finish() {
        super.finish();
        WallpaperHelper.markBackFromResultPage();
    }

    @Override
    public void showJunkList(List<JunkInfo> junkList) {
        adapter.setItems(junkList);
    }

    @Override
    public void onScanComplete(List<JunkInfo> junkList) {
        // Clearing scanning lets app bar scrolling drive the title again. The button state follows
        // the presenter's selected size.
        scanning = false;
        adapter.setItems(junkList);
        currentFilesView.setVisibility(View.INVISIBLE);
        stopScanButton.setVisibility(View.GONE);
        optimizeButton.setVisibility(View.VISIBLE);
        collapsingToolbar.setMinimumHeight(0);

        updateOptimizeButton(presenter.getSelectedSize());
        animateEntrance();
    }

    /**
     * position is not used here; the whole list is rebound.
     */
    @Override
    public void onItemsUpdated(int position) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showCurrentFile(String filename) {
        currentFilesView.setText(filename);
    }

    @Override
    public void onScanStart() {
        // Start time for the delay worked out in onScanFinished.
        scanStartTime = System.currentTimeMillis();
        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    @Override
    public void onScanFinished(final int extendTime, final int durationMillis) {
        // Nothing is posted for a screen that is already destroyed.
        if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }

        // The delay is what remains of durationMillis since onScanStart. With 3000 ms total and
        // 1200 ms elapsed, the result shows after 1800 ms; if that time has already passed, the
        // delay is clamped to 0.
        final long remaining = durationMillis - (System.currentTimeMillis() - scanStartTime);
        ThreadUtil.postDelayed(resultTask = new Runnable() {
            public void run() {
                // resultShown makes this run only once. The null checks skip it if the views or
                // the presenter are gone.
                if (!resultShown && adResultView != null && contentLayout != null && appBarLayout != null && presenter != null) {
                    resultShown = true;
                    adResultView.setExtendTime(extendTime);
                    animateBackground(appBarLayout, R.color.boostLightRed, R.color.boostLightBlue, 1000);
                    animateBackground(contentLayout, R.color.boostLightRed, R.color.boostLightBlue, 1000);
                    adResultView.setVisibility(View.VISIBLE);
                    adResultView.showResult();
                    // The source value is 2 when opened from a notification, otherwise 1.
                    StatisticsReporter.reportEvent("f000_save_result", enterFromNotify ? "2" : "1");
                }
            }
        }, remaining > 0L ? remaining : 0L);
    }

    @Override
    public void onItemRemoved(int position) {
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The button is enabled only when the selected size is above 0, and its background switches
     * between two fixed colors to match.
     */
    private void updateOptimizeButton(long totalSize) {
        if (totalSize > 0L) {
            optimizeButton.setBackgroundColor(-14575885);
            optimizeButton.setEnabled(true);
        } else {
            optimizeButton.setBackgroundColor(-4012080);
            optimizeButton.setEnabled(false);
        }
    }

    private void registerAppBarListener() {
        if (this.appBarLayout != null) {
            this.appBarLayout.addOnOffsetChangedListener(appBarListener);
        }
    }

    private void unregisterAppBarListener() {
        if (this.appBarLayout != null) {
            this.appBarLayout.removeOnOffsetChangedListener(appBarListener);
        }
    }

    /**
     * offset is the collapse fraction, from 0 to 1. Above 0.5 the title shows the remaining time
     * and fades in, so 0.75 gives alpha 0.5. At or below 0.5 it shows the plain title and fades
     * out, so 0.25 also gives 0.5. The time views fade as 1 minus offset.
     */
    private void updateTitleAlpha(float offset) {
        if (titleView == null || timeLeftView == null || timeLayout == null) {
            return;
        }

        // During the scan, the title keeps its initial text and alpha.
        if (scanning) {
            return;
        }
        if (offset > 0.5D) {
            titleView.setText(getString(R.string.time_left) + " " + remainingTimeText);
            titleView.setAlpha(2.0F * (offset - 0.5F));
        } else {
            titleView.setText(R.string.optimize);
            titleView.setAlpha(1.0F - 2.0F * offset);
        }

        timeLeftView.setAlpha(1.0F - offset);
        timeLayout.setAlpha(1.0F - offset);
    }

    /**
     * Fades the view's background between two color resources over time ms, using ARGB blending
     * and a new ColorDrawable for each frame.
     */
    private void animateBackground(final View view, final int fromColor, final int toColor, int time) {
        final Integer colorFrom = Integer.valueOf(this.getResources().getColor(fromColor));
        final Integer colorTo = Integer.valueOf(this.getResources().getColor(toColor));
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), new Object[]{colorFrom, colorTo});
        colorAnimation.setDuration(time);
        colorAnimation.start();

        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                view.setBackgroundDrawable(new ColorDrawable(((Integer) animator.getAnimatedValue()).intValue()));
            }
        });
    }

    /**
     * Moves the list from its adjustLayout shift to 500 dp and then to 0. The button area moves by
     * that same first-leg difference and then back to 0. Both time views shrink from 1.15 to 1.
     * All four animations run together over 500 ms.
     */
    private void animateEntrance() {
        final ObjectAnimator translateList = ObjectAnimator.ofFloat(junkRecyclerView, "translationY", new float[]{(float) (ScreenUtil.screenHeight - ScreenUtil.dpToPx(542.0F)), (float) ScreenUtil.dpToPx(500.0F), 0.0F});
        final ObjectAnimator translateButton = ObjectAnimator.ofFloat(optimizeButtonArea, "translationY", new float[]{0.0F, (float) ScreenUtil.dpToPx(500.0F) - (ScreenUtil.screenHeight - ScreenUtil.dpToPx(542.0F)), 0.0F});

        // The same holders drive both time views, so they scale in step.
        final PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", new float[]{1.15F, 1.0F});
        final PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", new float[]{1.15F, 1.0F});
        ObjectAnimator scaleTimeLeft = ObjectAnimator.ofPropertyValuesHolder(timeLeftView, new PropertyValuesHolder[]{scaleXHolder, scaleYHolder});
        ObjectAnimator scaleTimeLayout = ObjectAnimator.ofPropertyValuesHolder(timeLayout, new PropertyValuesHolder[]{scaleXHolder, scaleYHolder});

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{translateList, scaleTimeLeft, scaleTimeLayout, translateButton});
        animatorSet.setDuration(500L);
        animatorSet.start();
    }

    @Override
    public void showAd(AdModuleInfoBean adInfo) {
        adResultView.setAd(adInfo);
    }

    @Override
    public void showChargeTime(int chargeTime) {
        // If a view is missing or the time is 0 or less, the previous text stays in place.
        if (hourView == null || minuteView == null) {
            return;
        }

        if (chargeTime <= 0) {
            return;
        }

        // The value is treated as minutes and split into hours and minutes, each padded to two
        // digits. For example, 125 gives 02 and 05, stored as 02H05M.
        int hour = chargeTime / 60;
        int minute = chargeTime % 60;
        if (hour < 10) {
            hourView.setText("0" + Integer.toString(hour));
        } else {
            hourView.setText(Integer.toString(hour));
        }
        if (minute < 10) {
            minuteView.setText("0" + Integer.toString(minute));
        } else {
            minuteView.setText(Integer.toString(minute));
        }

        remainingTimeText = hourView.getText() + "H" + minuteView.getText() + "M";
    }

    @Override
    public void showExtraMinutes(int time) {
        // Zero or less keeps the plain label; 15 appends (+15mins).
        if (time > 0) {
            optimizeButton.setText(getString(R.string.optimize) + "(+" + time + "mins)");
        }
    }

    @Override
    public void refreshAd() {
        // The banner is shown only when the contract already holds a loaded ad.
        if (adContract.hasAd()) {
            adResultView.showBannerAd();
        }
    }

    @Override
    public void onResult(Object result) {
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            onBackPressed();
        }
    };

    private View.OnClickListener stopClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            presenter.stopScan();
        }
    };

    private View.OnClickListener optimizeClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean("c000_save_scan_optimize"));
            // Made unclickable so a second tap cannot start another clean.
            optimizeButton.setClickable(false);
            presenter.startClean();
        }
    };

    private AppBarLayout.OnOffsetChangedListener appBarListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Gives the collapse fraction: an offset of -150 with a scroll range of 300 gives 0.5.
            float percent = (float) Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange();
            updateTitleAlpha(percent);
        }
    };

    private JunkListAdapter.ItemClickListener infoClickListener = new JunkListAdapter.ItemClickListener() {

        public void onItemClick(JunkInfo info) {
            LogUtil.log("Optimize", "onInfoClick: " + info.getName());
            presenter.onInfoClick(info);
        }
    };

    private JunkListAdapter.ChildClickListener checkListener = new JunkListAdapter.ChildClickListener() {

        public void onChildClick(JunkInfo info) {
            LogUtil.log("Optimize", "onInfoCheckChanged: " + info.getName());
            presenter.onInfoCheck(info);
            // The button is checked again after every check change, since the selected size may
            // have crossed 0.
            updateOptimizeButton(presenter.getSelectedSize());
        }
    };
}
