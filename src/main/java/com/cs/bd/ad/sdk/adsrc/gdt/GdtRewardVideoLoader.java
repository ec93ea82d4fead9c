/*
 * Loads a rewarded video from the com.qq.e SDK and reports it to the load listener as a one-item
 * list. Unlike the banner and interstitial loaders, it needs no Activity and passes the params'
 * context straight to the ad. The same proxy pattern applies: the proxy goes into the constructor,
 * the delegate that captures the ad is attached next, and a load that came earlier is replayed.
 * Show, click and close reach mLoadAdvertDataListener, while reward, cache and expose events are
 * ignored.
 */
package com.cs.bd.ad.sdk.adsrc.gdt;

import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.adsrc.AdLoader;
import com.cs.bd.ad.sdk.adsrc.AdSrcCfg;
import com.cs.bd.ad.sdk.adsrc.IAdLoadListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Arrays;
import java.util.List;

/**
 * GDT（腾讯优量汇）对应的激励视频的广告加载器
 */
public class GdtRewardVideoLoader implements AdLoader {

	@Override
	public void load(final AdSrcCfg cfg, final IAdLoadListener listener) {
		String gdtAppId = cfg.getAppId();
		String gdtPlacementId = cfg.getPlacementId();
		RewardVideoAdProxy proxy = new RewardVideoAdProxy();
		final RewardVideoAD rewardVideoAd = new RewardVideoAD(cfg.getAdSdkParams().mContext, gdtAppId, gdtPlacementId, proxy);
		proxy.setDelegate(new RewardVideoADListener() {
			@Override
			public void onADLoad() {
				// 广告加载成功
				List list = Arrays.asList(new Object[]{rewardVideoAd});
				listener.onSuccess(list);
			}

			@Override
			public void onVideoCached() {
			}

			@Override
			public void onADShow() {
				cfg.getAdSdkParams().mLoadAdvertDataListener.onAdShowed(rewardVideoAd);
			}

			@Override
			public void onADExpose() {
			}

			@Override
			public void onReward() {
			}

			@Override
			public void onADClick() {
				cfg.getAdSdkParams().mLoadAdvertDataListener.onAdClicked(rewardVideoAd);
			}

			@Override
			public void onVideoComplete() {
				// Play completion is reported only when the listener is the
				// IVLoadAdvertDataListener subtype; a plain listener never hears of it.
				AdSdkManager.ILoadAdvertDataListener adListener = cfg.getAdSdkParams().mLoadAdvertDataListener;
				if (adListener instanceof AdSdkManager.IVLoadAdvertDataListener) {
					((AdSdkManager.IVLoadAdvertDataListener) adListener).onVideoPlayFinish(rewardVideoAd);
				}
			}

			@Override
			public void onADClose() {
				cfg.getAdSdkParams().mLoadAdvertDataListener.onAdClosed(rewardVideoAd);
			}

			@Override
			public void onError(AdError adError) {
				// Errors pass the SDK's own code and message to the load listener.
				int code = adError.getErrorCode();
				String msg = adError.getErrorMsg();
				listener.onFail(code, msg);

			}
		});
		// Called after setDelegate so that a load which finishes quickly still reaches the
		// delegate.
		rewardVideoAd.loadAD();

	}

	/**
	 * Keeps received so that setDelegate can replay onADLoad; any other event before the delegate
	 * is set is dropped.
	 */
	static class RewardVideoAdProxy implements RewardVideoADListener {
		// 避免回调先于广告对象创建的问题
		private RewardVideoADListener delegate;
		private boolean received;

		void setDelegate(RewardVideoADListener delegate) {
			this.delegate = delegate;
			if (this.received) {
				this.onADLoad();
			}
		}

		@Override
		public void onADLoad() {
			received = true;
			if (delegate != null) {
				delegate.onADLoad();
			}
		}

		@Override
		public void onError(AdError adError) {
			if (delegate != null) {
				delegate.onError(adError);
			}
		}

		@Override
		public void onVideoCached() {
			if (delegate != null) {
				delegate.onVideoCached();
			}
		}

		@Override
		public void onADShow() {
			if (delegate != null) {
				delegate.onADShow();
			}
		}

		@Override
		public void onADExpose() {
			if (delegate != null) {
				delegate.onADExpose();
			}
		}

		@Override
		public void onReward() {
			if (delegate != null) {
				delegate.onReward();
			}
		}

		@Override
		public void onADClick() {
			if (delegate != null) {
				delegate.onADClick();
			}
		}

		@Override
		public void onVideoComplete() {
			if (delegate != null) {
				delegate.onVideoComplete();
			}
		}

		@Override
		public void onADClose() {
			if (delegate != null) {
				delegate.onADClose();
			}
		}
	}

}
