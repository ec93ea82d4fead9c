/*
 * Runs the memory-boost screen opened from a home-screen shortcut, acting as the passive view for
 * BoostShortcutPresenter. onCreate finds the views and attaches the presenter. The presenter then
 * calls back to start the clean-up animation, feed it app icons and bind an ad. When
 * CleanUpEffectView reports that the animation has ended, the presenter has this class pop in one
 * of two result pages. The page with an ad gets no timed finish, while the page without one closes
 * the screen two seconds after it appears. onDestroy tears down the effect view and the helper,
 * then detaches the presenter, which unregisters it from EventBus.
 */
package com.gallavan.cleaner.master.activity.boostshortcut;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.util.ActionCallbacks;
import com.gallavan.cleaner.master.util.BoostTaskHelper;
import com.gallavan.cleaner.master.util.FileUtils2;
import com.gallavan.cleaner.master.util.ScreenUtil;
import com.gallavan.cleaner.master.util.ThreadUtil;
import com.gallavan.cleaner.master.widget.CleanUpEffectView;
import com.gallavan.cleaner.master.widget.ad.BoostShortcutAdView;
import com.cs.bd.ad.bean.AdModuleInfoBean;

import java.util.List;

/**
 * boost桌面快捷方式Activity
 */
public class BoostShortcutActivity extends Activity implements BoostShortcutContract.View {


    /**
     * Result page used when an ad had loaded before the animation ended; animateResultIn attaches
     * no timed finish to it.
     */
    private ViewGroup resultPage;
    private BoostShortcutAdView adView;    // boost后广告展示View
    private TextView memorySizeText;    // 清理多少内存展示View

    private CleanUpEffectView cleanUpEffectView;  // 动画View

    private ViewGroup resultPageNoAd;  // 结果页面（没有广告）
    /**
     * Built with finishCallback, so it can end this screen through that callback; it is released
     * in onDestroy.
     */
    private BoostTaskHelper closeHelper;

    private BoostShortcutContract.Presenter presenter;

    /**
     * Wired to the iv_close view in initViews; the ad result page relies on it or another exit,
     * since animateResultIn schedules no finish for that page.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private ActionCallbacks.ActionCallback finishCallback = new ActionCallbacks.ActionCallback() {
        @Override
        public void onAction() {
            finish();
        }
    };

    /**
     * Forwards the effect view's start and end to the presenter; the end callback is what makes
     * the presenter pick and show a result page.
     */
    private CleanUpEffectView.CleanAnimCallback cleanAnimCallback = new CleanUpEffectView.CleanAnimCallback() {
        @Override
        public void onAnimStart() {
            presenter.onCleanAnimationStart();
        }

        @Override
        public void onAnimEnd() {
            presenter.onCleanAnimationEnd();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_shortcut);
        initViews();
        // Created after initViews, because attachView calls startCleanAnimation straight away and
        // needs the effect view already found.
        closeHelper = new BoostTaskHelper(this, finishCallback);
        presenter = new BoostShortcutPresenter();
        presenter.attachView(this);
    }

    private void initViews() {
        cleanUpEffectView = (CleanUpEffectView) findViewById(R.id.v_clean_up_effect);
        cleanUpEffectView.setCleanAnimCallback(cleanAnimCallback);
        resultPage = (ViewGroup) findViewById(R.id.vg_boost_shortcut_result_page);
        adView = (BoostShortcutAdView) findViewById(R.id.ad_view_boost_short_cut);
        memorySizeText = (TextView) findViewById(R.id.tv_boost_memory_size);
        findViewById(R.id.iv_close).setOnClickListener(closeClickListener);
        resultPageNoAd = (ViewGroup) findViewById(R.id.vg_boost_shortcut_result_page_no_ad);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cleanUpEffectView.destroy();
        closeHelper.release();
        presenter.detachView();
    }

    /**
     * Empty override without a call to super, so any transition requested through this method on
     * this activity has no effect.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
    }

    @Override
    public void onResult(Object event) {

    }

    // 动画开始
    @Override
    public void startCleanAnimation(boolean isFastClean) {

        // The presenter passes true when no real boost runs, so the effect view plays its fast
        // variant.
        cleanUpEffectView.setIsFastClean(isFastClean);
        Intent intent = getIntent();
        if (intent != null) {
            // Launcher shortcuts can attach the tapped icon's screen rectangle; when it is
            // present, the animation starts at the icon's left edge, 30dp above its top.
            Rect sourceBound = intent.getSourceBounds();
            if (sourceBound != null) {
                cleanUpEffectView.startCleanAnim(
                        sourceBound.left,
                        sourceBound.top - ScreenUtil.dip2px(30.0F)
                );
                return;
            }
        }

        // Without source bounds the animation starts near the screen centre, shifted 40dp up and
        // left; e.g. on a 1080x1920 screen where 40dp is 120px, it starts at (420, 840).
        cleanUpEffectView.startCleanAnim(
                ScreenUtil.screenWidth / 2 - ScreenUtil.dip2px(40.0F),
                ScreenUtil.screenHeight / 2 - ScreenUtil.dip2px(40.0F));
    }

    @Override
    public void showBoostApps(List<com.gallavan.cleaner.master.widget.CleanUpEffectView.BoostAppItem> boostApps) {
        cleanUpEffectView.setBoostAppItems(boostApps);
    }

    @Override
    public void showBoostResult(long memorySize) {
        memorySizeText.setText(formatMemorySize(memorySize));
        resultPage.setVisibility(View.VISIBLE);
        // Passing true attaches no finish listener, so the ad stays visible until the user closes
        // the screen.
        animateResultIn(resultPage, true);
    }

    @Override
    public void showBoostResultNoAd(long memorySize) {
        ((TextView) findViewById(R.id.tv_boost_memory_size_no_ad)).setText(formatMemorySize(memorySize));
        resultPageNoAd.setVisibility(View.VISIBLE);
        animateResultIn(resultPageNoAd, false);
    }

    @Override
    public void showAd(AdModuleInfoBean adModule) {
        // 4118 is the same request code that BoostShortcutPresenter.onAdLoadFinish filters on.
        adView.bindAd(adModule, 4118);
    }

    /**
     * Pops the page in over 300ms, with alpha and scale both going from 0 to 1;
     * OvershootInterpolator makes the scale pass 1 briefly before it settles. When needAd is
     * false, the activity finishes 2 seconds after the animation ends.
     */
    private void animateResultIn(View view, boolean needAd) {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, alpha, scaleX, scaleY);
        animator.setDuration(300);
        animator.setInterpolator(new OvershootInterpolator());
        if (!needAd) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    finishDelayed(2000);
                }
            });
        }
        animator.start();
    }

    private String formatMemorySize(long memorySize) {
        // Zero or below, which is what the presenter passes when no BoostFinishedEvent has
        // arrived, shows the plain completion string instead of an amount.
        if (memorySize <= 0) {
            return getResources().getString(R.string.boost_complete);
        }
        return String.format(getResources().getString(R.string.cleared), FileUtils2.formatFileSize(memorySize));
    }

    /**
     * Posts finish() through ThreadUtil to run after delay milliseconds.
     */
    private void finishDelayed(long delay) {
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, delay);
    }


}
