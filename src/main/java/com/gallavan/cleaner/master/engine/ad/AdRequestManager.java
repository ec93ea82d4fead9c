/*
 * Loads ads per request code and keeps at most one per code in memory, valid for one hour.
 * requestAd answers from a fresh cached ad by posting an EventBus event; otherwise, if the display
 * config allows, it starts a network load, while preloadAd only fills the cache. A map of
 * in-flight codes blocks a second load for a code until the SDK calls back with success or
 * failure. Each ad's age is kept apart from the ad, as a save time per code in the "sp_tool_ad"
 * preferences, and the validity checks and removal update both together.
 */
package com.gallavan.cleaner.master.engine.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.engine.buychannel.BuyChannelHolder;
import com.gallavan.cleaner.master.engine.db.PreferenceHelper;
import com.gallavan.cleaner.master.engine.user.UserInstallTracker;
import com.gallavan.cleaner.master.entity.msg.AdMessages;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.widget.newAd.AdCodeRegistry;
import com.gallavan.cleaner.master.widget.newAd.AdConfigManager;
import com.gallavan.cleaner.master.widget.newAd.AdLogHelper;
import com.gallavan.cleaner.master.widget.newAd.AdSlotFactory;
import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.AdSet;
import com.cs.bd.ad.sdk.TouTiaoAdCfg;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelBean;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告请求管理器
 */
public class AdRequestManager {

    /**
     * 广告缓存（1小时后失效）
     */
    private HashMap<Integer, AdModuleInfoBean> adCache = new HashMap<>();
    /**
     * 请求中的广告位（requestCode -> 虚拟广告位id）
     */
    private Map<Integer, Integer> requestingCodes = new ConcurrentHashMap<>();


    //==========================================
    // 请求广告
    //==========================================

    /**
     * 请求广告（可能来自缓存或网络）
     */
    public void requestAd(final Context context, final int requestCode) {
        // 若该信息位拉取中，则不再重复拉取
        if (isRequesting(requestCode)) {
            AdLogHelper.log(requestCode, "该广告位已经在请求中...");
            // A second call while a load is pending returns without posting anything. That caller
            // only gets the event the pending load posts when it finishes, and if the pending load
            // is a preload, no event comes at all.
            return;
        }

        // 是否使用缓存
        AdModuleInfoBean cache = getCachedAd(requestCode);
        // A cache hit is posted at once and skips the AdConfigManager.shouldShowAd check below,
        // which only gates network loads.
        if (cache != null) {
            AdLogHelper.log(requestCode, "R-使用缓存广告...");
            sendAdEvent(cache, requestCode);
            return;
        }

        // 展示配置判断
        if (!AdConfigManager.shouldShowAd(requestCode)) return;

        // 向广告后台请求广告数据
        final boolean isPreload = false;
        // The event for this load is posted later from onAdInfoFinish, not here.
        loadAdFromNetwork(isPreload, requestCode);
        AdLogHelper.log(requestCode, "R-开始请求广告...");
    }

    /**
     * 预加载广告（来自网络）
     */
    public void preloadAd(int requestCode) {
        // 若该信息位拉取中，则不再重复拉取
        if (isRequesting(requestCode)) {
            LogUtil.info("手机专业清道夫", "preload ad task requestCode = " + requestCode + " has add");
            return;
        }

        // 缓存中存在可用广告，则不再预载
        if (isCacheValid(requestCode)) {
            // Unlike requestAd, there is no shouldShowAd check here, so a preload can fill the
            // cache for a code whose display is currently off.
            LogUtil.info("手机专业清道夫", "preload ad cache exist not need to reload requestCode = " + requestCode);
            return;
        }

        // 向广告后台请求广告数据
        final boolean isPreload = true;
        loadAdFromNetwork(isPreload, requestCode);
        AdLogHelper.log(requestCode, "R-预加载广告");
    }


    //==========================================
    // 广告数据加载
    //==========================================

    /**
     * 从广告SDK（网络）中加载广告数据
     *
     * @param isPreload   是否只是预加载
     * @param requestCode 广告请求码
     */
    private void loadAdFromNetwork(final boolean isPreload, final int requestCode) {
        // 虚拟广告位id
        final int virtualId = AdCodeRegistry.getInstance().getVirtualId(requestCode);

        // The code is marked before the SDK call, so repeat requests that arrive before the
        // callback are dropped by isRequesting. Both callbacks below clear the mark; without that,
        // the code would stay blocked.
        markRequesting(requestCode, virtualId);

        // 构建参数
        AdSdkParamsBuilder.Builder builder = createParamsBuilder(virtualId, new AdSdkManager.ILoadAdvertDataListener() {
            @Override
            public void onAdInfoFinish(boolean success, AdModuleInfoBean adModuleInfoBean) {
                String desc = AdLogHelper.describeAd(adModuleInfoBean);
                AdLogHelper.log(requestCode, "广告请求成功, 下发" + desc);
                // Cleared first, so that a new request for this code, even one made while the
                // event below is being delivered, is not rejected as in-flight.
                clearRequesting(requestCode);

                // 是否通知界面展示
                if (!isPreload) {
                    // 非预加载
                    sendAdEvent(adModuleInfoBean, requestCode);
                    // For a normal request the ad is posted first and cached afterwards; a preload
                    // is only cached. A null bean is still posted above but is dropped by
                    // saveToCache, so nothing gets cached.
                    LogUtil.debug("手机专业清道夫", "onAdInfoFinish: sendFinishMessage");
                }
                // 加入到广告缓存池
                saveToCache(requestCode, adModuleInfoBean);
            }

            @Override
            public void onAdFail(int errorCode) {
                AdLogHelper.log(requestCode, "广告请求失败:" + errorCode);
                clearRequesting(requestCode);
                // No retry is made; the code is only freed, so a later requestAd or preloadAd can
                // try again.
                onLoadFailed(errorCode, requestCode);
            }

            @Override
            public void onAdShowed(Object o) {
            }

            @Override
            public void onAdClicked(Object o) {
            }

            @Override
            public void onAdImageFinish(AdModuleInfoBean adModuleInfoBean) {
            }

            @Override
            public void onAdClosed(Object o) {
            }

        });

        // 设置广告类型
        List<Integer> supportLines = AdCodeRegistry.getInstance().getSupportedAds(requestCode);
        // The registry's list for this code decides which ad types the request allows.
        configureAdTypes(supportLines, builder, requestCode);
        // 拉取广告数据（广告结果的返回会在 onAdInfoFinish 方法中）,返回结果时,如果请求失败会回调onAdFail方法.
        AdSdkApi.loadAdBean(builder.build());
    }


    /**
     * 配置广告 可以添加多个 广告类型
     */
    private void configureAdTypes(List<Integer> adTypes, AdSdkParamsBuilder.Builder builder, int requestCode) {
        // Each matched value becomes one AdSet.AdType entry, and 1000 and 1002 also attach a
        // TouTiaoAdCfg built from an AdSlot. Values with no case are skipped, so an empty or
        // unmatched list yields an empty set.
        AdSet.Builder adTypeBuiler = new AdSet.Builder();
        for (int adType : adTypes) {
            switch (adType) {
                case 1000:
                    // 头条Banner广告
                    adTypeBuiler.add(new AdSet.AdType(64, 1));
                    AdSlot bannerSlot = AdSlotFactory.createAdSlot(requestCode);
                    TouTiaoAdCfg bannerCfg = new TouTiaoAdCfg(bannerSlot);
                    bannerCfg.setUseBannerAdExpress(true);
                    builder.touTiaoAdCfg(bannerCfg);
                    break;
                case 1001:
                    adTypeBuiler.add(new AdSet.AdType(64, 7));
                    break;
                case 1002:
                    // 头条插屏广告
                    adTypeBuiler.add(new AdSet.AdType(64, 2));
                    AdSlot interstitialSlot = AdSlotFactory.createFullScreenAdSlot();
                    TouTiaoAdCfg interstitialCfg = new TouTiaoAdCfg(interstitialSlot);
                    interstitialCfg.setUseInterstitialAdExpress(true);
                    builder.touTiaoAdCfg(interstitialCfg);
                    break;
                case 1003:
                    adTypeBuiler.add(new AdSet.AdType(64, 8));
                    break;
                case 1004:
                    adTypeBuiler.add(new AdSet.AdType(64, 6));
                    break;
                case 1005:
                    adTypeBuiler.add(new AdSet.AdType(64, 3));
                    break;
                default:
                    break;
            }
        }

        if (LogUtil.isDebug()) {
            AdLogHelper.log(requestCode, "请求广告类型集合:" + adTypes);
        }
        // Set once after the loop, so every matched type goes into the same request.
        builder.supportAdTypeArray(adTypeBuiler.build());
    }


    /**
     * 构建请求参数
     */
    private AdSdkParamsBuilder.Builder createParamsBuilder(int virtualId, AdSdkManager.ILoadAdvertDataListener listener) {
        // The application context is used whatever context was passed to requestAd.
        Context context = XuebaoGlobalApp.getAppContext();
        AdSdkParamsBuilder.Builder builder = new AdSdkParamsBuilder.Builder(
                context,
                virtualId,
                null,
                listener);
        // Only one ad is asked for per load, matching the single cache slot per request code.
        builder.returnAdCount(1);
        builder.isNeedDownloadIcon(true);// 是否需要下载图标
        builder.isNeedDownloadBanner(true);// 是否需要下载大图
        builder.isPreResolveBeforeShow(false);// 是否需要点击时预解析url
        builder.isRequestData(false);// 是否进行用户画像请求

        // 设置buychannel值
        BuyChannelBean buyChannelBean = BuyChannelHolder.getBuyChannelBean();
        builder.userFrom(buyChannelBean.getSecondUserType());
        builder.buyuserchannel(buyChannelBean.getBuyChannel());

        // 首次启动天数
        builder.cdays(UserInstallTracker.getInstance().getInstallDays());
        return builder;
    }

    private void markRequesting(int requestCode, int virtualId) {
        // The first virtual id recorded for a code is kept; marking it again while one is pending
        // leaves the entry unchanged.
        if (!requestingCodes.containsKey(requestCode)) {
            requestingCodes.put(requestCode, virtualId);
        }
    }

    private boolean isRequesting(int requestCode) {
        // Only the key matters here; the stored virtual id is not read in this class.
        return requestingCodes.containsKey(requestCode);
    }

    private void clearRequesting(int requestCode) {
        if (requestingCodes.containsKey(requestCode)) {
            requestingCodes.remove(requestCode);
        }
    }


    //==========================================
    // 广告缓存Cache管理
    //==========================================

    public boolean isCacheValid(Integer requestCode) {
        // Only in-memory entries count: a save time left in preferences after a restart finds no
        // entry, so this returns false.
        if (adCache.containsKey(requestCode)) {
            String adCacheCfgTag = "sp_tool_ad";
            PreferenceHelper sharedPreferences = PreferenceHelper.getInstance().openPrefs(adCacheCfgTag);
            long time = sharedPreferences.getLong(String.valueOf(requestCode), 0L);

            // A missing timestamp (0) is reported invalid but leaves the entry in memory. With the
            // limit of 3,600,000 ms, an ad saved at time T checks true at T+59 min; at T+61 min
            // both the time and the entry are removed and false is returned.
            if (time != 0) {
                if (System.currentTimeMillis() - time <= 60 * 60 * 1000) {
                    return true;
                } else {
                    //超过1小时过期
                    sharedPreferences.removeKey(String.valueOf(requestCode));
                    sharedPreferences.commit();
                    adCache.remove(requestCode);
                }
            }
        }
        return false;
    }

    public boolean hasCache(int requestCode) {
        // Checks presence only: an entry older than an hour still counts until isCacheValid or
        // getCachedAd evicts it.
        return adCache.containsKey(requestCode);
    }

    public AdModuleInfoBean getCachedAd(Integer requestCode) {
        //检查缓存
        AdModuleInfoBean moduleInfo = adCache.get(requestCode);
        // Same age rule as isCacheValid, but returns the ad. An expired entry is evicted on this
        // read, so requestAd falls through to a network load.
        if (moduleInfo != null) {
            String adCacheCfgTag = "sp_tool_ad";
            PreferenceHelper sharedPreferences = PreferenceHelper.getInstance().openPrefs(adCacheCfgTag);
            long time = sharedPreferences.getLong(String.valueOf(requestCode), 0L);

            if (time != 0) {
                if (System.currentTimeMillis() - time <= 60 * 60 * 1000) {
                    return moduleInfo;
                } else {
                    //超过1小时过期
                    sharedPreferences.removeKey(String.valueOf(requestCode));
                    sharedPreferences.commit();
                    adCache.remove(requestCode);
                }
            }
        }
        return null;
    }

    private void saveToCache(Integer requestCode, AdModuleInfoBean moduleInfoBean) {
        // A null result leaves any earlier entry and its timestamp as they were.
        if (moduleInfoBean == null) {
            return;
        }
        LogUtil.info("手机专业清道夫", "save to cache requestCode = " + requestCode);
        adCache.put(requestCode, moduleInfoBean);
        LogUtil.info("手机专业清道夫", "<saveCache> has cache requestCode = " + requestCode + " " + adCache.containsKey(requestCode));
        String spTag = "sp_tool_ad";
        PreferenceHelper sharedPreferences = PreferenceHelper.getInstance().openPrefs(spTag);

        // Each save resets the timestamp, so a replaced ad gets a fresh hour.
        sharedPreferences.putLong(String.valueOf(requestCode), System.currentTimeMillis());
        sharedPreferences.commit();
    }

    public void removeCache(Integer requestCode) {
        // Preferences are touched only when the map holds the code, so a leftover save time with
        // no entry stays in place.
        if (adCache.containsKey(requestCode)) {
            adCache.remove(requestCode);
            String spTag = "sp_tool_ad";
            PreferenceHelper sharedPreferences = PreferenceHelper.getInstance().openPrefs(spTag);
            sharedPreferences.removeKey(String.valueOf(requestCode));
            sharedPreferences.commit();
        }
    }


    //==============================================================================================
    // 广告事件
    //==============================================================================================

    private void sendAdEvent(AdModuleInfoBean adModuleInfoBean, int requestCode) {
        AdMessages.AdLoadEvent message = new AdMessages.AdLoadEvent();
        message.setAdModuleInfoBean(adModuleInfoBean);
        message.setRequestCode(requestCode);
        // Every code shares this one event type on the default bus, so subscribers tell ads apart
        // by the request code set above.
        EventBus.getDefault().post(message);
    }


    /**
     * 广告请求失败回调（暂不处理）
     */
    private void onLoadFailed(int errorCode, int requestCode) {
    }


}
