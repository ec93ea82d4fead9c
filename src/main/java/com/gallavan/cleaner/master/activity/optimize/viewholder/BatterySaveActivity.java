/*
 * Runs the battery-saving screen. Once the root layout is first about to draw, it starts a
 * BatterySaveAnimator; when showResult is called, it reveals the result text and places ads.
 * onCreate requests two ads, a banner and a full ad, and their listeners together with the
 * resultShown flag decide when the result text slides up beside the banner. Opening from a
 * notification changes both the statistics value and what happens on leaving. The arrow and the
 * title both go through onBackPressed, and finish is overridden to apply a fade and notify
 * WallpaperHelper.
 */
package com.gallavan.cleaner.master.activity.optimize.viewholder;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.BaseActivity;
import com.gallavan.cleaner.master.activity.main.MainActivity;
import com.gallavan.cleaner.master.activity.optimize.BatterySaveAnimator;
import com.gallavan.cleaner.master.activity.wallpaper.WallpaperHelper;
import com.gallavan.cleaner.master.engine.ad.newAd.AdRequestContract;
import com.gallavan.cleaner.master.engine.statistics.StatisticsReporter;
import com.gallavan.cleaner.master.util.ScreenUtil;
import com.gallavan.cleaner.master.util.ThreadUtil;
import com.gallavan.cleaner.master.widget.GradientBgRelativeLayout;
import com.gallavan.cleaner.master.widget.newAd.NewAdBaseView;
import com.gallavan.cleaner.master.widget.newAd.AdRequestCode;

public class BatterySaveActivity extends BaseActivity implements View.OnClickListener {
    private LottieAnimationView animationView;
    private NewAdBaseView bannerAdView;
    private NewAdBaseView adView;
    private TextView resultView;
    private TextView titleView;
    private ImageView backButton;
    private BatterySaveAnimator scanHelper;
    private boolean fromNotify;
    /**
     * Set by showResult and never cleared. It lets a banner that loads late still trigger the
     * result animation, and it gates the back-press statistic.
     */
    private boolean resultShown;
    private GradientBgRelativeLayout parentLayout;

    private AdRequestContract bannerContract;
    private AdRequestContract adContract;

    /**
     * Listener for the full ad. When the full ad is closed and a banner is ready, the result
     * animation plays here, because showResult defers it while the full ad is on screen.
     */
    private AdRequestContract.AdRequestListener adListener = new AdRequestContract.AdRequestListener() {
        @Override
        public void onAdLoaded() {

        }

        @Override
        public void onAdClosed() {
            if (bannerContract.hasAd()) {
                showResultAnimation();
            }
        }

        @Override
        public void onAdClicked() {

        }
    };

    /**
     * A banner that arrives after showResult has run animates the result in, but only while the
     * full ad view holds no ad. Closing the banner cancels its request.
     */
    private AdRequestContract.AdRequestListener bannerAdListener = new AdRequestContract.AdRequestListener() {
        @Override
        public void onAdLoaded() {
            if (resultShown && !adView.isAdLoaded()) {
                showResultAnimation();
            }
        }

        @Override
        public void onAdClosed() {
            bannerContract.cancelAd();
        }

        @Override
        public void onAdClicked() {

        }
    };

    /**
     * The flag travels as the key_enter_from_notify extra that onCreate reads. The custom enter
     * and exit animations are applied only when the caller is an Activity; other contexts start
     * with the default transition.
     */
    public static void launch(Context context, boolean fromNotify) {
        Intent intent = new Intent(context, BatterySaveActivity.class);
        intent.putExtra("key_enter_from_notify", fromNotify);

        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.quick_in, R.anim.alpha_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_save);
        fromNotify = getIntent().getBooleanExtra("key_enter_from_notify", false);
        animationView = (LottieAnimationView) findViewById(R.id.view_anim);
        bannerAdView = (NewAdBaseView) findViewById(R.id.ad_banner);
        adView = (NewAdBaseView) findViewById(R.id.ad_view);
        resultView = (TextView) findViewById(R.id.tv_result);
        parentLayout = (GradientBgRelativeLayout) findViewById(R.id.boost_parent);
        LinearLayout toolBarLayout = (LinearLayout) findViewById(R.id.ll_toolbar);
        toolBarLayout.setBackgroundColor(Color.TRANSPARENT);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        // The title is replaced by the close string and made clickable, so it acts as a second
        // back control beside the arrow.
        titleView.setText(R.string.close);
        titleView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Both ads are requested before the scan animation is set up, so they can load while it
        // runs.
        loadAds();
        setupScanAnimation();
    }

    private void loadAds() {
        bannerContract = AdRequestContract.create(this, AdRequestCode.SAVE_BATTERY);
        bannerContract.setListener(bannerAdListener);
        bannerContract.requestAd();

        adContract = AdRequestContract.create(this, AdRequestCode.SAVE_BATTERY_FULL);
        adContract.setListener(adListener);
        adContract.requestAd();
    }

    private void setupScanAnimation() {
        scanHelper = new BatterySaveAnimator(this);
        // A one-shot pre-draw listener starts the animator only after the layout has been
        // measured. The listener removes itself first so that later redraws do not restart it, and
        // returning true lets this frame draw.
        parentLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                parentLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                scanHelper.start();
                return true;
            }
        });
    }

    /**
     * Slides the result text from -5 dp to -65 dp and fades it in, both over 200 ms after a 400 ms
     * delay. The banner is attached immediately, so it appears before the text starts moving.
     */
    private void showResultAnimation() {
        int startMargin = ScreenUtil.dpToPx(-5f);
        int endMargin = ScreenUtil.dpToPx(-65f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(resultView,
                View.TRANSLATION_Y, startMargin, endMargin).setDuration(200);
        animator.setStartDelay(400);
        animator.start();
        resultView.animate().alpha(1f).setStartDelay(400).setDuration(200).start();
        bannerContract.showInView(bannerAdView);
    }

    /**
     * Entry point for the result phase; nothing in this class calls it. The reported value is 2
     * when the screen was opened from a notification, otherwise 1.
     */
    public void showResult() {
        resultShown = true;
        StatisticsReporter.reportEvent("f000_save_result", fromNotify ? "2" : "1");
        // After 700 ms a ready full ad takes priority, and the banner animation waits for
        // adListener.onAdClosed. Without a full ad, a ready banner animates in at once. With no
        // banner, the text still moves, with no delay and over 400 ms, so the result shows anyway.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adContract.hasAd()) {
                    adContract.showInView(adView);
                } else if (bannerContract.hasAd()) {
                    showResultAnimation();
                }
                if (!bannerContract.hasAd()) {
                    int startMargin = ScreenUtil.dpToPx(-5f);
                    int endMargin = ScreenUtil.dpToPx(-65f);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(resultView, View.TRANSLATION_Y,
                            startMargin, endMargin).setDuration(400);
                    animator.start();
                    resultView.animate().alpha(1f).setDuration(200).start();
                }
            }
        }, 700);

    }

    @Override
    public void onBackPressed() {
        // The superclass handles the press first; the result statistic fires only after showResult
        // has run.
        super.onBackPressed();
        if (resultShown) {
            StatisticsReporter.reportEvent("c000_save_result_back");
        }
        // When the screen was opened from a notification, leaving also starts MainActivity and
        // then closes this screen.
        if (fromNotify) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

    }

    @Override
    public void finish() {
        // The fade pair is set after super.finish so that it replaces the default exit animation,
        // and WallpaperHelper is told the user is leaving a result page.
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        WallpaperHelper.markBackFromResultPage();

    }

    @Override
    public void onClick(View v) {
        // The arrow and the title share one path, so both record the statistic and perform the
        // notification redirect exactly as a hardware back press does.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_title:
                onBackPressed();
                break;
            default:
                break;
        }
    }

}
