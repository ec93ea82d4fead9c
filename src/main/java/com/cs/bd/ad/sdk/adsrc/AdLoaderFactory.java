/*
 * Chooses an ad loader factory from an ad item's data source and returns it only when the matching
 * third-party SDK classes are present. getFactory maps source 62, 63 and 64 to the Gdt,
 * always-available and Toutiao factories and any other source to an unavailable one, then asks
 * hasSdk; a false answer yields null. The caller then calls createAdLoader on the returned factory
 * with the same item, which maps the item's online ad type to a concrete loader or to null.
 */
package com.cs.bd.ad.sdk.adsrc;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.sdk.adsrc.gdt.GdtBannerLoader;
import com.cs.bd.ad.sdk.adsrc.gdt.GdtInterstitialLoader;
import com.cs.bd.ad.sdk.adsrc.gdt.GdtNativeContentLoader;
import com.cs.bd.ad.sdk.adsrc.gdt.GdtNativeLoader;
import com.cs.bd.ad.sdk.adsrc.gdt.GdtRewardVideoLoader;
import com.cs.bd.ad.sdk.adsrc.toutiao.TTBannerLoader;
import com.cs.bd.ad.sdk.adsrc.toutiao.TTInterstitialLoader;
import com.cs.bd.ad.sdk.adsrc.toutiao.TTInterstitialVideoLoader;
import com.cs.bd.ad.sdk.adsrc.toutiao.TTNativeContentLoader;
import com.cs.bd.ad.sdk.adsrc.toutiao.TTNativeExpressLoader;
import com.cs.bd.ad.sdk.adsrc.toutiao.TTNativeLoader;
import com.cs.bd.ad.sdk.adsrc.toutiao.TTRewardVideoLoader;
import com.cs.bd.ad.sdk.adsrc.toutiao.TTSplashLoader;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.utils.StringUtils;

public abstract class AdLoaderFactory {

	public abstract AdLoader createAdLoader(BaseModuleDataItemBean advertData);

	/**
	 * Probes for a class by name; a null or empty name and ClassNotFoundException both give false.
	 * When the class is found, Class.forName also initializes it.
	 */
	final boolean checkClassExist(String clazz) {
		if (StringUtils.isEmpty(clazz)) {
			return false;
		}
		try {
			Class.forName(clazz);
		} catch (ClassNotFoundException e) {
			return false;
		}
		return true;
	}

	abstract boolean hasSdk(BaseModuleDataItemBean advertData);

	public static AdLoaderFactory getFactory(BaseModuleDataItemBean advertData) {
		AdLoaderFactory factory = null;
		int advSource = advertData.getAdvDataSource();
		switch (advSource) {
			case 62:
				factory = new GdtFactory();
				break;
			case 63:
				factory = new AlwaysAvailableFactory();
				break;
			case 64:
				factory = new ToutiaoFactory();
				break;
			default:
				factory = new UnavailableFactory();
				break;
		}

		// The unavailable factory always answers false, so unknown sources return null without
		// logging; the log line appears only for known sources whose SDK is absent.
		boolean thirdSdkExist = factory.hasSdk(advertData);
		if (LogUtils.isShowLog() && !thirdSdkExist && !(factory instanceof UnavailableFactory)) {
			LogUtils.i("Ad_SDK", String.format("[vmId: %d]loadAd(third ad sdk not installed, advSource=%d)", advertData.getVirtualModuleId(), advSource));
		}

		return thirdSdkExist ? factory : null;
	}


	private static class UnavailableFactory extends AdLoaderFactory {

		@Override
		public AdLoader createAdLoader(BaseModuleDataItemBean advertData) {
			return null;
		}

		@Override
		boolean hasSdk(BaseModuleDataItemBean advertData) {
			return false;
		}
	}

	/**
	 * Passes the SDK check unconditionally yet creates no loader, so for source 63 getFactory
	 * returns a factory whose createAdLoader always yields null.
	 */
	private static class AlwaysAvailableFactory extends AdLoaderFactory {

		@Override
		public AdLoader createAdLoader(BaseModuleDataItemBean advertData) {
			return null;
		}

		@Override
		boolean hasSdk(BaseModuleDataItemBean advertData) {
			return true;
		}
	}

	private static class ToutiaoFactory extends AdLoaderFactory {

		/**
		 * One class is checked for every ad type, so any type passes here; a type with no loader
		 * only shows up as null from createAdLoader.
		 */
		@Override
		boolean hasSdk(BaseModuleDataItemBean advertData) {
			return checkClassExist("com.bytedance.sdk.openadsdk.TTAdManager");
		}

		@Override
		public AdLoader createAdLoader(BaseModuleDataItemBean advertData) {
			AdLoader result = null;
			int advType = advertData.getOnlineAdvType();
			// Every type from 1 to 9 has a loader, with 1 and 5 sharing the banner loader; any
			// other type gives null.
			switch (advType) {
				case 1:
				case 5:
					result = new TTBannerLoader();
					break;
				case 2:
					result = new TTInterstitialLoader();
					break;
				case 3:
					result = new TTNativeLoader();
					break;
				case 4:
					result = new TTRewardVideoLoader();
					break;
				case 6:
					result = new TTNativeContentLoader();
					break;
				case 7:
					result = new TTInterstitialVideoLoader();
					break;
				case 9:
					result = new TTNativeExpressLoader();
					break;
				case 8:
					result = new TTSplashLoader();
					break;
			}
			return result;
		}
	}

	private static class GdtFactory extends AdLoaderFactory {

		@Override
		boolean hasSdk(BaseModuleDataItemBean advertData) {

			// The class probed depends on the ad type. Types other than 1 to 6 leave clazz null,
			// so checkClassExist returns false; for example, type 7 makes getFactory return null
			// for this source.
			int advType = advertData.getOnlineAdvType();
			String clazz = null;
			switch (advType) {
				case 1:
				case 5:
					clazz = "com.qq.e.ads.banner2.UnifiedBannerView";
					break;
				case 2:
					clazz = "com.qq.e.ads.interstitial2.UnifiedInterstitialAD";
					break;
				case 3:
					clazz = "com.qq.e.ads.nativ.NativeUnifiedAD";
					break;
				case 4:
					clazz = "com.qq.e.ads.rewardvideo.RewardVideoAD";
					break;
				case 6:
					clazz = "com.qq.e.ads.contentad.ContentAD";
					break;
			}

			return checkClassExist(clazz);
		}

		@Override
		public AdLoader createAdLoader(BaseModuleDataItemBean advertData) {

			AdLoader result = null;
			int advType = advertData.getOnlineAdvType();
			// Covers the same types that hasSdk checks; any other type gives null.
			switch (advType) {
				case 1:
				case 5:
					result = new GdtBannerLoader();
					break;
				case 2:
					result = new GdtInterstitialLoader();
					break;
				case 3:
					result = new GdtNativeLoader();
					break;
				case 4:
					result = new GdtRewardVideoLoader();
					break;
				case 6:
					result = new GdtNativeContentLoader();

			}
			return result;
		}
	}

}
