package com.gallavan.cleaner.master.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.ad.newAd.AdRequestContract;
import com.gallavan.cleaner.master.util.ScreenUtil;
import com.gallavan.cleaner.master.widget.newAd.NewAdBaseView;

/**
 * Result of the battery optimize: the finished icon and the minutes gained, then the full ad or a
 * banner below it.
 */
public class OptimizeResultView extends LinearLayout {
    private NewAdBaseView adView, bannerAdView;
    private ImageView finishedIcon;
    private TextView extendTimeText;
    private AdRequestContract bannerAdContract;
    private boolean resultShowing;
    private boolean bannerShown;

    public OptimizeResultView(Context context) {
        this(context, null);
    }

    public OptimizeResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent, so any layout params on the XML root are dropped. The content
        // is added with MATCH_PARENT on both sides below.
        RelativeLayout content = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_optimize_result_view, null);
        adView = (NewAdBaseView) content.findViewById(R.id.cv_optimize_ad_view);
        bannerAdView = (NewAdBaseView) content.findViewById(R.id.ad_banner);
        finishedIcon = (ImageView) content.findViewById(R.id.iv_finished);
        extendTimeText = (TextView) content.findViewById(R.id.tv_extend_time);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerAdContract(AdRequestContract contract) {
        this.bannerAdContract = contract;
    }

    public void setExtendTime(int minutes) {
        extendTimeText.setText(getContext().getString(R.string.optimize_extend_time, minutes));
    }

    public void setAd(AdModuleInfoBean adInfo) {
        // If the icon animation has already ended, the ad loads at once. Otherwise the animation's
        // end loads it, so an ad set early is not lost.
        adView.setAdModule(adInfo, 0);
        if (resultShowing) {
            adView.loadAd();
        }
    }

    /**
     * Grows the icon in over 150 ms; ads are shown once it ends, the full ad first.
     */
    public void showResult() {
        setVisibility(VISIBLE);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(finishedIcon,
                PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f),
                PropertyValuesHolder.ofFloat("alpha", 0.2f, 1f));
        // Icon scale goes from 80 % to full and alpha from 0.2 to 1 over 150 ms.
        anim.setDuration(150);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Set only when the animation ends, so setAd called during the 150 ms defers
                // loading to the branch below.
                resultShowing = true;
                // The full ad takes precedence. The banner is shown only when no ad module was set
                // and the banner contract has an ad.
                if (adView.hasAdModule()) {
                    adView.loadAd();
                } else if (bannerAdContract != null && bannerAdContract.hasAd()) {
                    showBannerAd();
                }
            }
        });
        anim.start();
    }

    public void showBannerAd() {
        // Without a contract nothing moves and bannerShown stays false, so isAdShowing is not
        // changed.
        if (bannerAdContract == null) {
            return;
        }
        bannerShown = true;
        bannerAdContract.showInView(bannerAdView);
        // The icon moves up 45 dp and the text 120 dp over 700 ms. translationYBy adds to the
        // current offset, so a second call moves both again.
        finishedIcon.animate().translationYBy(-ScreenUtil.dpToPx(45.0f)).setDuration(700).start();
        extendTimeText.animate().translationYBy(-ScreenUtil.dpToPx(120.0f)).setDuration(700).start();
    }

    public boolean isResultShowing() {
        return resultShowing;
    }

    public boolean isAdShowing() {
        // True if the full ad view reports a loaded ad, or once a banner has been handed to its
        // view.
        return adView.isAdLoaded() || bannerShown;
    }
}
