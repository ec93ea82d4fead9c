/*
 * Starts a splash ad from the com.qq.e SDK for the Activity behind the params' context. The
 * container, skip view, fetch delay and tags come from the optional splash config inside the
 * params' mGdtAdCfg, with null or 0 used when either level is missing. The SplashAD is built with
 * a SplashAdProxy as its listener, and the delegate is attached to that proxy afterwards.
 */
package com.cs.bd.ad.sdk.adsrc.gdt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cs.bd.ad.sdk.GdtAdCfg;
import com.cs.bd.ad.sdk.SdkAdContext;
import com.cs.bd.ad.sdk.adsrc.AdLoader;
import com.cs.bd.ad.sdk.adsrc.AdSrcCfg;
import com.cs.bd.ad.sdk.adsrc.IAdLoadListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class GdtSplashLoader implements AdLoader {

	@Override
	public void load(final AdSrcCfg cfg, final IAdLoadListener listener) {

		Activity activity = SdkAdContext.getActivity(cfg.getAdSdkParams().mContext);
		// Fails with code 21 when no Activity can be found, before any splash setting is read.
		if (activity == null) {
			// 广点通开屏只能用activity
			listener.onFail(21, "GdtSplash广告需要Activity才能请求！");
			return;
		}

		String gdtAppId = cfg.getAppId();
		String gdtPlacementId = cfg.getPlacementId();
		SplashAdProxy proxy = new SplashAdProxy();
		// Each setting is read behind a null check on both mGdtAdCfg and its splash config, so a
		// missing config gives a null container, skip view and tags and a fetch delay of 0.
		GdtAdCfg.SplashCfg splashCfg = cfg.getAdSdkParams().mGdtAdCfg == null ? null : cfg.getAdSdkParams().mGdtAdCfg.getSplashCfg();
		ViewGroup container = splashCfg == null ? null : splashCfg.getContainer();
		View skipContainer = splashCfg == null ? null : splashCfg.getSkipView();
		int fetchDelay = splashCfg == null ? 0 : splashCfg.getFetchDelay();
		Map tags = splashCfg == null ? null : splashCfg.getTags();
		// The SplashAD is not kept in a variable; the proxy passed here is the only route for its
		// events.
		new SplashAD(activity, container, skipContainer, gdtAppId, gdtPlacementId, proxy, fetchDelay, tags);
		proxy.setDelegate(new SplashADListener() {

			@Override
			public void onNoAD(AdError adError) {

			}

			@Override
			public void onADExposure() {

			}

			@Override
			public void onADClicked() {

			}

			@Override
			public void onADPresent() {

			}

			@Override
			public void onADDismissed() {

			}

			@Override
			public void onADTick(long l) {

			}
		});

	}

	/**
	 * Passes no-ad, exposure and click events to the delegate once one is set; present, dismissed
	 * and tick events are not forwarded.
	 */
	static class SplashAdProxy implements SplashADListener {
		// 避免回调先于view创建的问题
		private SplashADListener delegate;
		private boolean received;

		void setDelegate(SplashADListener delegate) {
			this.delegate = delegate;
			if (this.received) {
			}
		}

		@Override
		public void onNoAD(AdError adError) {
			if (delegate != null) {
				delegate.onNoAD(adError);
			}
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
		public void onADPresent() {
		}

		@Override
		public void onADDismissed() {
		}

		@Override
		public void onADTick(long l) {
		}

	}

}
