/*
 * Single entry point for the ad module: init starts the ad SDK once with install, channel and
 * test-group data. Every later request, preload or cache query goes to one shared
 * AdRequestManager, so all callers see the same cache and in-flight state. A finished ad reaches
 * the screens as an event posted by that manager, not as a return value. The clear methods evict
 * fixed request codes so that the next request for that code goes to the network.
 */
package com.gallavan.cleaner.master.engine.ad;

import android.app.Activity;
import android.content.Context;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.engine.abtest.ABTest;
import com.gallavan.cleaner.master.engine.abtest.TestUser;
import com.gallavan.cleaner.master.engine.buychannel.BuyChannelHolder;
import com.gallavan.cleaner.master.engine.user.UserInstallTracker;
import com.gallavan.cleaner.master.util.ChannelUtil;
import com.gallavan.cleaner.master.util.LogUtil;
import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.params.ClientParams;
import com.cs.statistic.IdManager;

/**
 * 广告管理类
 */
public class AdManager {

    /**
     * There is one of these per AdManager, and AdManager itself is a single holder instance, so
     * cache and in-flight tracking are process-wide.
     */
    private AdRequestManager adRequestManager = new AdRequestManager();

    private AdManager() {
    }

    public static AdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 广告模块初始化
     */
    public void init(Context context) {
        initSdk(context);
    }

    private void initSdk(Context context) {
        String goId = IdManager.doGetGOId(context);
        AdSdkApi.setEnableLog(LogUtil.isDebug()); // 是否打开广告SDK Log
        String channel = ChannelUtil.getChannel(context);
        String userChannel = BuyChannelHolder.getBuyChannelBean().getBuyChannel();
        long firstTime = UserInstallTracker.getInstance().getInstallTime();
        // The purchase channel, install time and USER_UPGRADE test-group flag are read at this
        // moment, so values that change afterwards are not passed to the SDK here.
        ClientParams clientParams = new ClientParams(
                userChannel,
                firstTime,
                ABTest.getInstance().isTestUser(TestUser.USER_UPGRADE));
        AdSdkApi.setTestServer(false); // true:测试服，false:正式服
        // The log and server switches are set above, before this call.
        AdSdkApi.initSDK(context, "com.gallavan.cleaner.master", goId, "UNABLE-TO-RETRIEVE", channel, clientParams);
    }


    /**
     * 请求广告（可能有缓存）
     */
    public void requestAd(final Context context, int requestCode) {
        adRequestManager.requestAd(context, requestCode);
    }

    /**
     * 请求广告（可能有缓存）
     */
    public void requestAdWithAppContext(int requestCode) {
        // Lets callers without a context of their own request ads; the result still arrives
        // through the event that AdRequestManager posts.
        requestAd(XuebaoGlobalApp.getAppContext(), requestCode);
    }

    public AdModuleInfoBean getCachedAd(int requestCode) {
        return adRequestManager.getCachedAd(requestCode);
    }

    public boolean isAdCached(int requestCode) {
        // Unlike hasAdCache, this also applies the one-hour age limit and evicts an expired entry;
        // hasAdCache only checks presence.
        return adRequestManager.isCacheValid(requestCode);
    }

    public boolean hasAdCache(int requestCode) {
        return adRequestManager.hasCache(requestCode);
    }

    /**
     * 预加载广告
     */
    public void preloadAd(int requestCode) {
        adRequestManager.preloadAd(requestCode);
    }

    /**
     * 清理广告缓存
     */
    public void removeAdCache(int requestCode) {
        adRequestManager.removeCache(requestCode);
    }

    public void clearSlotPrimary() {
        // Each of these clear methods drops one fixed request code so its next request loads a
        // fresh ad from the network.
        adRequestManager.removeCache(4112);
    }

    public void clearLowPowerAdCache() {
        adRequestManager.removeCache(4115);
    }

    public void clearSlotTertiary() {
        adRequestManager.removeCache(4114);
    }

    public void clearDailyRecommendAdCache() {
        adRequestManager.removeCache(4120);
    }


    private static final class InstanceHolder {
        /**
         * Built on the first getInstance call; JVM class initialization runs this exactly once.
         */
        private static final AdManager INSTANCE = new AdManager();
    }

    public void onActivityCreated(Activity activity) {

    }

    public void onActivityResume(Context activity) {
    }

    public void onActivityPause(Context activity) {
    }
}
