package com.gallavan.cleaner.master.util;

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

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.ad.newAd.AdRequestContract;
import com.gallavan.cleaner.master.widget.newAd.NewAdBaseView;

/**
 * Shows the finished icon after a junk clean, then either the junk-clean ad or a banner ad below
 * it. The view inflates its own layout and replaces any children it was given.
 */
public class JunkCleanResultView extends LinearLayout {
	private Context context;
	private NewAdBaseView junkAdView,bannerAdView;
	private RelativeLayout contentLayout;
	private boolean animationEnded;
	private boolean bannerShown = false;
	private AdRequestContract bannerAdContract;
	private TextView noAdDescText;
	private ImageView finishedIcon;

	public JunkCleanResultView(Context context) {
		super(context);
		this.context = getContext();
		initViews();
	}

	public JunkCleanResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = getContext();
		initViews();
	}

	private void initViews() {
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Inflated without a parent, so the layout's root params are dropped; the MATCH_PARENT
		// params built above are applied when it is added.
		contentLayout =  (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.activity_junk_clean_result_view, null);
		junkAdView = (NewAdBaseView) contentLayout.findViewById(R.id.cv_junk_clean_ad_view);
		bannerAdView = (NewAdBaseView) contentLayout.findViewById(R.id.ad_banner);
		finishedIcon = (ImageView) contentLayout.findViewById(R.id.iv_finished);
		noAdDescText = (TextView) contentLayout.findViewById(R.id.tv_none_ad_des);
		removeAllViews();
		addView(contentLayout, params);
	}

	public void setBannerAdContract(AdRequestContract contract) {
		this.bannerAdContract = contract;
	}

	/**
	 * The size argument is not used; the text is always the same fixed string.
	 */
	public void setCleanResultSize(long size) {
		noAdDescText.setText(R.string.best_state_junk);
	}

	/**
	 * Scales the icon from 80% to full size and fades it in from 20% alpha over 150 ms. Ads are
	 * only started once this animation ends.
	 */
	public void playResultAnimation() {
		setVisibility(VISIBLE);
		PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f);
		PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f);
		PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0.2f, 1f);
		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(
				finishedIcon, scaleXHolder, scaleYHolder, alphaHolder);
		anim.setDuration(150);
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				animationEnded = true;
				// The junk-clean ad takes priority; the banner is shown only when there is no ad
				// module and the contract reports an ad.
				if(junkAdView.hasAdModule()){
					junkAdView.loadAd();
				}else if(bannerAdContract!=null && bannerAdContract.hasAd()){
					showBannerAd();
				}
			}
		});
		anim.start();
	}

	public NewAdBaseView getOptimizeResultAdView() {
		return junkAdView;
	}

	/**
	 * 清理完后，是否需要展示垃圾清理广告
     */
	public boolean isOptimizeAdReady() {
		return junkAdView.isAdLoaded();
	}

	/**
	 * Does nothing until a contract has been set. Focus is requested on the banner view, then the
	 * icon and text slide up by 45 dp and 120 dp over 700 ms to make room for it.
	 */
	public void showBannerAd() {
		if(bannerAdContract == null) {
			return;
		}
		bannerAdContract.showInView(bannerAdView);
		bannerAdView.setFocusable(true);
		bannerAdView.setFocusableInTouchMode(true);
		bannerAdView.requestFocus();

		finishedIcon.animate().translationYBy(-ScreenUtil.dpToPx(45.0f))
				.setDuration(700).start();
		noAdDescText.animate().translationYBy(-ScreenUtil.dpToPx(120.0f))
				.setDuration(700).start();
	}

	public boolean isAnimationEnded() {
		return animationEnded;
	}
}
