/*
 * Requests Google Mobile Ads banner, interstitial, native and rewarded video ads, each using an ad
 * unit id that ABTestManager returns for slot index 0 to 3. Every load first runs a random gate
 * against the A/B test frequency; if the gate fails or the id is empty, the callback's onFail(-1)
 * runs at once and nothing is requested. Otherwise the request is built by AdmobAdConfig from the
 * params builder and the config. The SDK listeners pass only load failures back through the
 * callbacks, always with code -1. Rewarded loads run inside a task handed to runOnMainThread; the
 * other formats start on the caller's thread.
 */
package com.cs.bd.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adrequest.AdRequestExtras;
import com.cs.bd.ad.abtest.ABTestManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.utils.StringUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Random;

/**
 * Admob广告加载类
 */
class AdmobLoader {

    /**
     * Falls back to the standard AdSize.BANNER when either the config or its banner size is null.
     * The callback hears only of a failed gate, an empty id or an SDK load failure; onAdLoaded and
     * the other events are left empty.
     */
    public static void loadBanner(final Context context, AdSdkParamsBuilder builder, final AdmobAdConfig adConfig,
                                  final BannerCallback callback) {
        AdSize adSize = (adConfig == null || (adConfig.mBannerSize == null))
                ? AdSize.BANNER : adConfig.mBannerSize;

        // Index 0 selects the banner id; the interstitial, native and rewarded loaders use 1, 2
        // and 3.
        final String reqId = ABTestManager.getInstance(context).getReqId(0);

        // The frequency gate is checked before the id; either a failed draw or an empty id fails
        // on the caller's thread, before any view is created.
        if (!passesFrequencyTest(context) || TextUtils.isEmpty(reqId)) {
            callback.onFail(-1);
        } else {
            AdView adView = new AdView(context);
            adView.setAdSize(adSize);
            adView.setAdUnitId(reqId);
            adView.setAdListener(new AdListener() {

                private boolean loaded = false;

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    callback.onFail(-1);
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdOpened() {
                    //用户打开内嵌浏览器弹窗
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }
            });
            // The request builder comes from AdmobAdConfig, which receives both the params builder
            // and the config, which may be null.
            adView.loadAd(AdmobAdConfig.getAdRequestBuilder(builder, adConfig).build());
        }
    }

    /**
     * Works like loadBanner, but the request also carries interstitial extras and the load call is
     * guarded.
     */
    public static void loadInterstitial(final Context context,
                                        AdSdkParamsBuilder builder,
                                        final AdmobAdConfig adConfig,
                                        final InterstitialCallback callback) {
        final String reqId = ABTestManager.getInstance(context).getReqId(1);

        if (!passesFrequencyTest(context) || TextUtils.isEmpty(reqId)) {
            callback.onFail(-1);
        } else {
            final InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(reqId);
            interstitialAd.setAdListener(new AdListener() {

                boolean loaded = false;

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    callback.onFail(-1);
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdOpened() {
                    //用户打开内嵌浏览器弹窗
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                }
            });
            AdRequest.Builder adRequestBuilder = AdmobAdConfig.getAdRequestBuilder(builder, adConfig);
            // The extras are added to the builder before build() so that they are part of this
            // request.
            AdRequestExtras.addInterstitialExtras(adRequestBuilder);
            AdRequest adRequest = adRequestBuilder.build();
            // Any Throwable from loadAd becomes onFail(-1), so the callback can fire here on the
            // caller's thread as well as later from onAdFailedToLoad.
            try {
                interstitialAd.loadAd(adRequest);
            } catch (Throwable e) {
                callback.onFail(-1);
            }
        }
    }

    public static void loadNative(final Context context, AdSdkParamsBuilder builder,
                                  AdmobAdConfig adConfig,
                                  final NativeCallback callback) {
        final String reqId = ABTestManager.getInstance(context).getReqId(2);
        if (!passesFrequencyTest(context) || TextUtils.isEmpty(reqId)) {
            callback.onFail(-1);
        } else {
            AdLoader.Builder adLoaderBuilder = null;
            try {
                // An Activity context is swapped for its application context, so the AdLoader is
                // built without holding the Activity; other contexts are used as given.
                if (context instanceof Activity) {
                    Context appContext = context.getApplicationContext();
                    adLoaderBuilder = new AdLoader.Builder(appContext, reqId);
                } else {
                    adLoaderBuilder = new AdLoader.Builder(context, reqId);
                }

                //设置Admob NativeAd 选项;
                if (adConfig != null && adConfig.getNativeAdOptions() != null) {
                    adLoaderBuilder.withNativeAdOptions(adConfig.getNativeAdOptions());
                }
            } catch (NullPointerException e) {
                // A NullPointerException while creating the builder or applying options reports
                // failure and returns, so the chained build below never runs on a null builder.
                callback.onFail(-1);
                return;
            }

            // Both the content and the app-install formats are requested, but their loaded
            // handlers are empty; only onAdFailedToLoad reaches the callback.
            AdLoader adLoader = adLoaderBuilder
                    .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                        }
                    })
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            callback.onFail(-1);
                        }

                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }
                    })
                    .build();
            String contentUrl = null;

            // Native loads use a PublisherAdRequest builder rather than the plain AdRequest
            // builder used by the other formats.
            PublisherAdRequest.Builder adRequestBuilder = AdmobAdConfig.getPublisherAdRequestBuilder(builder, adConfig);

            if (adConfig != null) {
                contentUrl = adConfig.mContentUrl;
            }

            // The content URL is set only when the config supplies a non-empty one; a null config
            // leaves it null and skips this step.
            if (!StringUtils.isEmpty(contentUrl)) {
                adRequestBuilder.setContentUrl(contentUrl);
            }
            adLoader.loadAd(adRequestBuilder.build());
        }
    }

    public static void loadReward(final Context context, final AdSdkParamsBuilder builder,
                                  final AdmobAdConfig adConfig,
                                  final RewardCallback callback) {
        final String reqId = ABTestManager.getInstance(context).getReqId(3);
        if (!passesFrequencyTest(context) || TextUtils.isEmpty(reqId)) {
            callback.onFail(-1);
        } else {
            // The instance lookup, listener setup and load all run inside the task given to
            // runOnMainThread, while gate and id failures are still reported on the caller's
            // thread.
            CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {

                @Override
                public void run() {

                    // The listener is set before loadAd so that a failure of this load reaches
                    // onRewardedVideoAdFailedToLoad.
                    RewardedVideoAd instance = MobileAds.getRewardedVideoAdInstance(context);
                    instance.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                        @Override
                        public void onRewarded(RewardItem rewardItem) {
                        }

                        @Override
                        public void onRewardedVideoAdLeftApplication() {

                        }

                        @Override
                        public void onRewardedVideoAdClosed() {
                        }

                        @Override
                        public void onRewardedVideoAdFailedToLoad(int i) {
                            callback.onFail(-1);
                        }

                        @Override
                        public void onRewardedVideoAdLoaded() {
                        }

                        @Override
                        public void onRewardedVideoAdOpened() {
                        }

                        @Override
                        public void onRewardedVideoStarted() {
                        }

                        @Override
                        public void onRewardedVideoCompleted() {
                        }
                    });

                    AdRequest.Builder adRequestBuilder = AdmobAdConfig.getAdRequestBuilder(builder, adConfig);
                    AdRequestExtras.addRewardedVideoExtras(adRequestBuilder);
                    // Unlike the other formats, the ad unit id is passed to loadAd itself instead
                    // of being set on an ad object.
                    instance.loadAd(reqId, adRequestBuilder.build());
                }
            });
        }
    }

    /**
     * Draws r uniformly from [0, 1) and passes when r <= the A/B frequency. With frequency 0.3, r
     * = 0.25 passes and r = 0.7 fails. A frequency of 1.0 or more always passes, 0 passes only
     * when r is exactly 0.0, and a negative value never passes. The draw and the outcome are
     * logged under the ADTest tag.
     */
    private static boolean passesFrequencyTest(Context context) {
        double r = new Random().nextDouble();
        LogUtils.d("ADTest", "r=" + r);
        double frequency = ABTestManager.getInstance(context).getFrequency();
        boolean passesTest = r <= frequency;
        if (passesTest)
            LogUtils.d("ADTest", "test Satisfy");
        else
            LogUtils.d("ADTest", "test notSatisfy");
        return passesTest;
    }

    /**
     * 加载请求返回支持接口
     */
    interface LoadCallback {
        /**
         * Every call site in this class passes -1, whether the gate failed, the id was empty or
         * the SDK reported an error.
         */
        void onFail(int errorCode);
    }

    /**
     * The per-format callbacks add no members beyond onFail; NativeCallback only redeclares it.
     */
    interface BannerCallback extends LoadCallback {

    }

    interface InterstitialCallback extends LoadCallback {
    }

    interface NativeCallback extends LoadCallback {
        @Override
        void onFail(int errorCode);
    }

    interface RewardCallback extends LoadCallback {
    }
}
