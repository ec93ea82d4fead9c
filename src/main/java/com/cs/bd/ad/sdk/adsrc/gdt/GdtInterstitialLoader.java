/*
 * Loads a unified interstitial from the com.qq.e SDK for the Activity behind the params' context,
 * following the same steps as the banner loader. A proxy listener goes into the constructor, and
 * the delegate holding the finished ad is attached afterwards. Success hands the ad to the load
 * listener as a one-item list, and failure passes on the SDK's code and message. Exposure, click
 * and close go to mLoadAdvertDataListener.
 */
package com.cs.bd.ad.sdk.adsrc.gdt;

import android.app.Activity;

import com.cs.bd.ad.sdk.SdkAdContext;
import com.cs.bd.ad.sdk.adsrc.AdLoader;
import com.cs.bd.ad.sdk.adsrc.AdSrcCfg;
import com.cs.bd.ad.sdk.adsrc.IAdLoadListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.Arrays;
import java.util.List;

public class GdtInterstitialLoader implements AdLoader {

	@Override
	public void load(final AdSrcCfg cfg, final IAdLoadListener listener) {

		Activity activity = SdkAdContext.getActivity(cfg.getAdSdkParams().mContext);
		// A missing Activity fails with code 21 before any ad object exists.
		if (activity == null) {
			// 广点通插屏只能用activity
			listener.onFail(21, "GdtInterstitial广告需要Activity才能请求！");
			return;
		}

		String gdtAppId = cfg.getAppId();
		String gdtPlacementId = cfg.getPlacementId();
		InterstitialAdProxy proxy = new InterstitialAdProxy();
		final UnifiedInterstitialAD interstitialAd = new UnifiedInterstitialAD(activity, gdtAppId, gdtPlacementId, proxy);
		// Attached after construction because it refers to interstitialAd; setDelegate replays a
		// receive that came first.
		proxy.setDelegate(new UnifiedInterstitialADListener() {

			@Override
			public void onNoAD(AdError adError) {
				int code = adError.getErrorCode();
				String msg = adError.getErrorMsg();
				listener.onFail(code, msg);
			}

			@Override
			public void onADReceive() {
				// 广告加载成功
				List list = Arrays.asList(new Object[]{interstitialAd});
				listener.onSuccess(list);
			}

			@Override
			public void onADExposure() {
				cfg.getAdSdkParams().mLoadAdvertDataListener.onAdShowed(interstitialAd);
			}

			@Override
			public void onADClicked() {
				cfg.getAdSdkParams().mLoadAdvertDataListener.onAdClicked(interstitialAd);
			}

			@Override
			public void onADLeftApplication() {
			}

			@Override
			public void onADOpened() {
			}

			@Override
			public void onADClosed() {
				cfg.getAdSdkParams().mLoadAdvertDataListener.onAdClosed(interstitialAd);
			}

		});
		interstitialAd.loadAD();

	}

	/**
	 * Only received is kept across calls; any other event that arrives before setDelegate is
	 * dropped, and onADOpened is never passed on to the delegate.
	 */
	static class InterstitialAdProxy implements UnifiedInterstitialADListener {
		// 避免回调先于view创建的问题
		private UnifiedInterstitialADListener delegate;
		private boolean received;

		void setDelegate(UnifiedInterstitialADListener delegate) {
			this.delegate = delegate;
			if (this.received) {
				this.onADReceive();
			}
		}


		@Override
		public void onNoAD(AdError adError) {
			if (delegate != null) {
				delegate.onNoAD(adError);
			}
		}


		@Override
		public void onADOpened() {
		}

		@Override
		public void onADExposure() {
			if (delegate != null) {
				delegate.onADExposure();
			}
		}

		@Override
		public void onADClicked() {
			if (delegate != null) {
				delegate.onADClicked();
			}
		}

		@Override
		public void onADLeftApplication() {
			if (delegate != null) {
				delegate.onADLeftApplication();
			}
		}


		@Override
		public void onADClosed() {
			if (delegate != null) {
				delegate.onADClosed();
			}
		}

		@Override
		public void onADReceive() {
			received = true;
			if (delegate != null) {
				delegate.onADReceive();
			}
		}
	}

}
