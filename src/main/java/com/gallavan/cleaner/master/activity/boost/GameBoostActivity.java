/*
 * Runs the game boost screen. A looping animation plays while a banner ad and a fullscreen ad are
 * requested; after 4000ms, resultTask marks the result ready and picks what to show. A loaded
 * fullscreen ad is shown first, and the result layout follows when it closes, if a banner is
 * available. Otherwise a loaded banner brings up the result layout directly, and a banner that
 * arrives later does so only while no fullscreen ad is loaded in viewAd. resultReady also gates
 * the back statistic, and finish adds a fade and calls WallpaperHelper.markBackFromResultPage.
 */
package com.gallavan.cleaner.master.activity.boost;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.BaseActivity;
import com.gallavan.cleaner.master.activity.wallpaper.WallpaperHelper;
import com.gallavan.cleaner.master.engine.ad.newAd.AdRequestContract;
import com.gallavan.cleaner.master.engine.statistics.StatisticsReporter;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.util.ScreenUtil;
import com.gallavan.cleaner.master.util.ThreadUtil;
import com.gallavan.cleaner.master.widget.GradientBgRelativeLayout;
import com.gallavan.cleaner.master.widget.newAd.AdRequestCode;
import com.gallavan.cleaner.master.widget.newAd.NewAdBaseView;

/**
 * <br> 类描述: 加速阶段结果
 */
public class GameBoostActivity extends BaseActivity implements View.OnClickListener {

    private NewAdBaseView bannerAd;
    private NewAdBaseView viewAd;
    private AdRequestContract fullscreenRequest;
    private AdRequestContract bannerRequest;
    private TextView resultText;
    private LottieAnimationView animationView;
    private GradientBgRelativeLayout gradientBg;
    /**
     * Set once by markResultReady at the 4000ms step. Before that, a banner load does not bring up
     * the results.
     */
    private boolean resultReady;
    /** The 4000ms result step; removed at destroy so it never runs for a closed screen. */
    private Runnable resultTask;

    private AdRequestContract.AdRequestListener fullscreenListener = new AdRequestContract.AdRequestListener() {
        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdClosed() {
            // After the fullscreen ad closes, the result layout appears only if a banner is ready
            // to fill bannerAd.
            if (bannerRequest.hasAd()) {
                showResult();
            }
        }

        @Override
        public void onAdClicked() {
        }
    };
    private AdRequestContract.AdRequestListener bannerListener = new AdRequestContract.AdRequestListener() {
        @Override
        public void onAdLoaded() {
            // Covers a banner that loads after the 4000ms step. It shows results only if viewAd
            // holds no loaded fullscreen ad; when one is loaded, the fullscreen close callback
            // brings up the results instead.
            if (resultReady && !viewAd.isAdLoaded()) {
                showResult();
            }
        }

        @Override
        public void onAdClosed() {
            bannerRequest.cancelAd();
        }

        @Override
        public void onAdClicked() {
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, GameBoostActivity.class);
        context.startActivity(intent);
        // The quick-in transition is applied only when the caller is an Activity, since
        // overridePendingTransition is an Activity method.
        if( context instanceof Activity ) {
            ((Activity) context).overridePendingTransition(R.anim.quick_in,R.anim.alpha_out);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_boost);

        animationView = (LottieAnimationView) findViewById(R.id.anim_view);
        bannerAd = (NewAdBaseView) findViewById(R.id.ad_banner);
        viewAd = (NewAdBaseView) findViewById(R.id.ad_view);

        resultText = (TextView) findViewById(R.id.tv_result);
        gradientBg = (GradientBgRelativeLayout) findViewById(R.id.gradient_bg);

        initToolbar();
        loadAds();
        startAnimation();
    }

    private void initToolbar() {
        LinearLayout toolbar = (LinearLayout) findViewById(R.id.ll_toolbar);

        toolbar.setBackgroundColor(Color.TRANSPARENT);
        View backIv = findViewById(R.id.iv_back);
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText(R.string.close);

        backIv.setOnClickListener(this);
        titleTv.setOnClickListener(this);
    }

    private void loadAds() {
        // Both slots are used only on this screen.
        bannerRequest = AdRequestContract.create(this, AdRequestCode.GAME_BOOST);
        bannerRequest.setListener(bannerListener);
        bannerRequest.requestAd();

        fullscreenRequest = AdRequestContract.create(this, AdRequestCode.GAME_BOOST_FULL);
        fullscreenRequest.setListener(fullscreenListener);
        fullscreenRequest.requestAd();
    }

    private void startAnimation() {

        animationView.setImageAssetsFolder("images_game");
        animationView.setAnimation("game_speed_up.json");
        animationView.loop(true);
        animationView.playAnimation();

        ThreadUtil.postDelayed(resultTask = new Runnable() {
            @Override
            public void run() {
                markResultReady();
                // The order is: fullscreen ad into viewAd, then results with the banner, otherwise
                // only a log line. With neither ad loaded, the result text still appears through
                // the block below.
                if (fullscreenRequest.hasAd()) {
                    fullscreenRequest.showInView(viewAd);
                } else if (bannerRequest.hasAd()) {
                    showResult();
                } else {
                    LogUtil.log("GameBoost", "动画结束仍未接收到广告");
                }
                // Without a banner, the result text slides from 230dp down to 170dp in 400ms and
                // fades in over 200ms instead of taking the showResult positions. At density 3
                // that is 690px to 510px.
                if (!bannerRequest.hasAd()) {
                    int from = ScreenUtil.dp2px(230);
                    int to = ScreenUtil.dp2px(170);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(resultText, "translationY",
                            new float[]{from, to});
                    animator.setDuration(400L);
                    animator.start();
                    resultText.animate().alpha(1f).setDuration(200).start();
                }
            }
        }, 4000);
    }

    /**
     * Reached from the 4000ms step, from the fullscreen close or from a late banner load. Each
     * path checks bannerRequest.hasAd() first, so the banner shown at the end has an ad.
     */
    private void showResult() {
        // The animation shrinks to 80% and rises by 170dp over 700ms. The result text waits 400ms,
        // then moves from -10dp to -65dp with acceleration while fading in, so it enters after the
        // animation has started moving.
        int translation = ScreenUtil.dp2px(170);
        animationView.animate()
                .scaleX(0.8f)
                .scaleY(0.8f)
                .translationYBy(-translation)
                .setDuration(700L)
                .start();
        int from = ScreenUtil.dp2px(-10);
        int to = ScreenUtil.dp2px(-65);
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                resultText
                , "translationY"
                , new float[]{from, to});
        animator.setDuration(400L);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setStartDelay(400L);
        animator.start();

        resultText
                .animate()
                .alpha(1f).setStartDelay(400L)
                .setDuration(200)
                .start();

        bannerRequest.showInView(bannerAd);
    }

    private void markResultReady() {
        resultReady = true;
        // Runs once per screen, since resultTask is posted only once.
        StatisticsReporter.reportEvent("f000_boost_game_result");
    }

    @Override
    public void finish() {
        super.finish();
        // Every path that calls finish leaves with the fade animation instead of the default exit.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);

        WallpaperHelper.markBackFromResultPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThreadUtil.removeCallbacks(resultTask);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back event is reported after super.onBackPressed, and only for screens that reached
        // the result step.
        if (resultReady) {
            StatisticsReporter.reportEvent("c000_boost_game_result_back");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back arrow and the title, which is set to the close string, both act as the back
        // key.
        switch (id) {
            case R.id.iv_back:
            case R.id.tv_title:
                onBackPressed();
                break;
        }
    }
}
