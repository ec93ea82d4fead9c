/*
 * Loads a unified banner from the com.qq.e SDK for the Activity behind the params' context and
 * reports it to the load listener as a one-item list. The banner view takes its listener in its
 * constructor, so a BannerAdProxy is passed in first and the real delegate, which needs the
 * finished view, is attached afterwards. Load failures go to the load listener with the SDK's code
 * and message. Exposure, close and click go to the params' mLoadAdvertDataListener together with
 * the view.
 */
package com.cs.bd.ad.sdk.adsrc.gdt;

import android.app.Activity;

import com.cs.bd.ad.sdk.SdkAdContext;
import com.cs.bd.ad.sdk.adsrc.AdLoader;
import com.cs.bd.ad.sdk.adsrc.AdSrcCfg;
import com.cs.bd.ad.sdk.adsrc.IAdLoadListener;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.Arrays;
import java.util.List;

public class GdtBannerLoader implements AdLoader {

	@Override
	public void load(final AdSrcCfg cfg, final IAdLoadListener listener) {

		Activity activity = SdkAdContext.getActivity(cfg.getAdSdkParams().mContext);
		// Without an Activity the request fails at once with code 21, and no view is created.
		if (activity == null) {
			// 广点通banner只能用activity
			listener.onFail(21, "GdtBanner广告需要Activity才能请求！");
			return;
		}

		String gdtAppId = cfg.getAppId();
		String gdtPlacementId = cfg.getPlacementId();
		BannerAdProxy proxy = new BannerAdProxy();
		final UnifiedBannerView bannerView = new UnifiedBannerView(activity, gdtAppId, gdtPlacementId, proxy);
		// The delegate is attached after construction because it captures bannerView; a receive
		// that arrived earlier is replayed by setDelegate.
		proxy.setDelegate(new UnifiedBannerADListener() {

			@Override
			public void onNoAD(AdError adError) {
				int code = adError.getErrorCode();
				String msg = adError.getErrorMsg();
				listener.onFail(code, msg);
			}

			@Override
			public void onADReceive() {
				// 广告加载成功
				List list = Arrays.asList(new Object[]{bannerView});
				listener.onSuccess(list);
			}

			@Override
			public void onADExposure() {
				cfg.getAdSdkParams().mLoadAdvertDataListener.onAdShowed(bannerView);
			}

			@Override
			public void onADClosed() {
				cfg.getAdSdkParams().mLoadAdvertDataListener.onAdClosed(bannerView);
			}

			@Override
			public void onADClicked() {
				cfg.getAdSdkParams().mLoadAdvertDataListener.onAdClicked(bannerView);
			}

			@Override
			public void onADLeftApplication() {
			}

			@Override
			public void onADOpenOverlay() {
			}

			@Override
			public void onADCloseOverlay() {
			}
		});
		// Loading starts only once the delegate is in place.
		bannerView.loadAD();

	}

	/**
	 * Forwards each event to the delegate when one is set and otherwise drops it. Only a receive
	 * is remembered, through received, so that setDelegate can deliver it late.
	 */
	static class BannerAdProxy implements UnifiedBannerADListener {
		// 避免回调先于view创建的问题
		private UnifiedBannerADListener delegate;
		private boolean received;

		void setDelegate(UnifiedBannerADListener delegate) {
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
		public void onADReceive() {
			received = true;
			if (delegate != null) {
				delegate.onADReceive();
			}
		}

		@Override
		public void onADExposure() {
			if (delegate != null) {
				delegate.onADExposure();
			}

		}

		@Override
		public void onADClosed() {
			if (delegate != null) {
				delegate.onADClosed();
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
		public void onADOpenOverlay() {
			if (delegate != null) {
				delegate.onADOpenOverlay();
			}
		}

		@Override
		public void onADCloseOverlay() {
			if (delegate != null) {
				delegate.onADCloseOverlay();
			}
		}
	}
}
