/*
 * Runs the network boost screen. A looping animation plays while a banner ad and a fullscreen ad
 * are requested; after 4000ms, resultTask marks the result ready and picks what to show. A loaded
 * fullscreen ad goes into viewAd first, and the result layout follows when it closes, if a banner
 * is available. Otherwise a loaded banner brings up the result layout directly, and a banner
 * arriving later does so only while viewAd holds no loaded ad. resultReady also gates the back
 * statistic, and finish adds a fade and calls WallpaperHelper.markBackFromResultPage.
 */
package com.gallavan.cleaner.master.activity.boost;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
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
public class NetworkBoostActivity extends BaseActivity implements View.OnClickListener {

    private NewAdBaseView bannerAd;
    private NewAdBaseView viewAd;
    private AdRequestContract bannerRequest;
    private AdRequestContract fullscreenRequest;
    private TextView resultText;
    private LottieAnimationView animationView;
    private GradientBgRelativeLayout gradientBg;
    /**
     * Becomes true only in markResultReady at the 4000ms step. Until then, a banner load leaves
     * the result layout hidden.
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
            // When the fullscreen ad closes, the result layout appears only if a banner can fill
            // bannerAd.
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
            // Handles a banner that loads after the 4000ms step. It shows results only when viewAd
            // has no loaded fullscreen ad; otherwise the fullscreen close callback does it.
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
        Intent intent = new Intent(context, NetworkBoostActivity.class);
        context.startActivity(intent);
        // The quick-in transition is applied only for Activity callers, since
        // overridePendingTransition is an Activity method.
        if( context instanceof Activity ) {
            ((Activity) context).overridePendingTransition(R.anim.quick_in,R.anim.alpha_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_network_boost);

        bannerAd = (NewAdBaseView) findViewById(R.id.ad_banner);
        viewAd = (NewAdBaseView) findViewById(R.id.ad_view);
        animationView = (LottieAnimationView) findViewById(R.id.view_anim);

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
        // Both slots are requested before the animation starts.
        bannerRequest = AdRequestContract.create(this, AdRequestCode.NETWORK_BOOST);
        bannerRequest.setListener(bannerListener);
        bannerRequest.requestAd();

        fullscreenRequest = AdRequestContract.create(this, AdRequestCode.NETWORK_BOOST_FULL);
        fullscreenRequest.setListener(fullscreenListener);
        fullscreenRequest.requestAd();
    }

    private void startAnimation() {
        // Loads game_speed_up.json with its images taken from the images_network folder.
        animationView.setImageAssetsFolder("images_network");
        animationView.setAnimation("game_speed_up.json");
        animationView.loop(true);
        animationView.playAnimation();
        ThreadUtil.postDelayed(resultTask = new Runnable() {
            @Override
            public void run() {
                markResultReady();

                // The fullscreen ad takes priority, then results with the banner. With no ad at
                // all, only a log line is written here, and the block below still reveals the
                // result text.
                if (fullscreenRequest.hasAd()) {
                    fullscreenRequest.showInView(viewAd);
                } else if (bannerRequest.hasAd()) {
                    showResult();
                } else {
                    LogUtil.log("NetworkBoost", "动画结束仍未接收到广告");
                }

                // Without a banner, the result text slides from 230dp to 170dp in 400ms and fades
                // in over 200ms. At density 3 that is 690px to 510px.
                if (!bannerRequest.hasAd()) {
                    int from = ScreenUtil.dp2px(230);
                    int to = ScreenUtil.dp2px(170);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(resultText, "translationY"
                            , new float[]{from, to});
                    animator.setDuration(400L);
                    animator.start();
                    resultText.animate().alpha(1f).setDuration(200).start();
                }
            }
        }, 4000);
    }

    /**
     * Called from the 4000ms step, from the fullscreen close or from a late banner load, each only
     * after bannerRequest.hasAd() is true.
     */
    private void showResult() {
        // The animation shrinks to 80% and rises 170dp over 700ms. After a 400ms delay the result
        // text moves from -10dp to -65dp with the default interpolator and fades in over 200ms.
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
        // Reported once per screen, since resultTask is posted a single time.
        StatisticsReporter.reportEvent("f000_boost_net_result");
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
        // The back event is reported after super.onBackPressed, and only once the result step has
        // run.
        if (resultReady) {
            StatisticsReporter.reportEvent("c000_boost_net_result_back");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back arrow and the title, which is set to the close string, both behave like the
        // back key.
        switch (id) {
            case R.id.iv_back:
            case R.id.tv_title:
                onBackPressed();
                break;
        }
    }
}
