/*
 * Activity that fills the screen with an empty FrameLayout and, on create, requests one native ad
 * from TTAdSdk. Nothing is added to the container: a loaded ad only prints a message, and an error
 * is ignored.
 */
package com.gallavan.cleaner.master.engine.ad;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.cs.bd.ad.bean.AdModuleInfoBean;

import java.util.List;

public class AdTester extends AppCompatActivity {

	private FrameLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		container = new FrameLayout(this);
		container.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		setContentView(container);
		loadAd();
	}

	/**
	 * Public mutable holder carrying a single AdModuleInfoBean reference.
	 */
	public static class AdModuleHolder {
		public AdModuleInfoBean moduleInfo;
	}

	public void loadAd() {


		// Requests one ad with deep links allowed and images of 600 by 257 px.
		AdSlot adSlot = new AdSlot.Builder()
				//投放平台申请的广告位id
				.setCodeId("YOUR_AD_CODE_ID")
				//是否支持DeepLink
				.setSupportDeepLink(true)
				//请求广告数量
				.setAdCount(1)
				.setNativeAdType(2)
				//图片尺寸，单位px
				.setImageAcceptedSize(600, 257)
				.build();

		//创建TTAdNative对象
		TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(XuebaoGlobalApp.getAppContext());
		//请求广告,调用Native广告异步请求接口
		mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
			//请求广告失败
			@Override
			public void onError(int code, String message) {
			}

			//请求广告成功
			@Override
			public void onNativeAdLoad(List<TTNativeAd> ad) {
			System.out.println("加载成功");
			}
		});
    }
}
