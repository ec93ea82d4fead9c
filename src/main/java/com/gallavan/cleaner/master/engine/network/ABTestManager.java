package com.gallavan.cleaner.master.engine.network;

import android.content.Context;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.engine.abtest.ABTest;
import com.gallavan.cleaner.master.engine.abtest.TestUser;
import com.gallavan.cleaner.master.engine.buychannel.BuyChannelHolder;
import com.gallavan.cleaner.master.engine.user.UserInstallTracker;
import com.gallavan.cleaner.master.engine.notification.engine.PowerNotificationManager;
import com.gallavan.cleaner.master.engine.uninstall.AppUninstallManager;
import com.gallavan.cleaner.master.entity.model.ABTestResponse;
import com.gallavan.cleaner.master.util.ChannelUtil;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.util.PackageUtils;
import com.gallavan.cleaner.master.widget.newAd.AdConfigManager;
import com.cpcphone.abtestcenter.AbtestCenterService;
import com.cpcphone.abtestcenter.exception.ParamException;
import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelBean;
import com.cs.utils.net.request.THttpRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ABTestManager {

    /**
     * Lazy holder idiom. The instance is created on the first getInstance() call, and class
     * initialization makes that thread-safe.
     */
    private static class Holder {
        private static final ABTestManager instance = new ABTestManager();
    }

    private RequestQueueHolder volleyHolder;

    /**
     * The test ids sent with every request. The response parsing below reads the 76, 854 and 855
     * sections.
     */
    private static final int[] abTestIds = new int[]{76, 853, 854, 855};

    private AbtestCenterService.Builder.Entrance entrance = AbtestCenterService.Builder.Entrance.MAIN_PACKAGE;

    /**
     * Zero means no response has been timed yet. Only the first response is recorded.
     */
    private int responseTime;

    private ABTestManager() {
        AbtestCenterService.setDebug(LogUtil.isDebug());
    }

    public static ABTestManager getInstance() {
        return Holder.instance;
    }

    public void init(Context context) {
        // Only the first call creates the holder. Later calls, even with another context, are
        // ignored.
        if (volleyHolder == null) {
            volleyHolder = new RequestQueueHolder(context);
        }
    }

    public void requestAbTest(final Context context) {
        //获取额外参数数据
        BuyChannelBean buyChannelBean = BuyChannelHolder.getBuyChannelBean();
        // Assumes BuyChannelHolder has a bean. A null bean throws here before any request is
        // built.
        String gaId = buyChannelBean.getGaId();
        //初始化参数类
        AbtestCenterService service = new AbtestCenterService.Builder()
                .testIds(abTestIds)
                .channel(Integer.valueOf(ChannelUtil.getChannel(context)))
                .productId(543)
                .clientVersion(PackageUtils.getClientVersion(XuebaoGlobalApp.getAppContext()))
                .country(Locale.getDefault().getCountry())
                .gaId(gaId)
                .userType(buyChannelBean.getUserType())
                .entrance(entrance)
                .installDays(AdSdkApi.calculateCDays(context, UserInstallTracker.getInstance().getInstallTime()))
                .testUser(ABTest.getInstance().isTestUser(TestUser.USER_UPGRADE) ? 1 : 2)
                .userFrom(PackageUtils.getUserFrom(XuebaoGlobalApp.getAppContext())).enabled(true).build(XuebaoGlobalApp.getAppContext());
        // Building the request URL only serves the debug log. A ParamException here is printed and
        // the request is still sent.
        try {
            String TAG = "手机专业清道夫";
            LogUtil.debug(TAG, "AbTest请求地址" + service.getRequestUrl());
        } catch (ParamException e1) {
            e1.printStackTrace();
        }
        try {
            final long startTime = System.currentTimeMillis();
            service.send(new AbtestCenterService.ResultCallback() {

                @Override
                public void onResponse(String responseText)
                {
                    // Only the first response is timed. Later responses leave the measurement
                    // unchanged, e.g. a reply after 350 ms keeps 350 even if another comes later.
                    if (responseTime == 0)
                    {
                        responseTime = (int) (System.currentTimeMillis() - startTime);
                    }
                    String TAG = "手机专业清道夫";
                    LogUtil.info(TAG, "<getABTestData> response = " + responseText);
                    // Any parse or apply error, including a missing section that gives a null
                    // pointer, is caught. Steps after the failing one are then skipped.
                    try {
                        ABTestResponse abTestResponse = new Gson().fromJson(responseText, ABTestResponse.class);
                        // The sections are applied in this order. If section 76 fails, the ad
                        // config and sections 854 and 855 are not updated.
                        applyInfo76(abTestResponse);
                        //保存广告配置
                        AdConfigManager.refreshConfig(abTestResponse);
                        applyInfo854(abTestResponse);
                        applyInfo855(abTestResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(THttpRequest request, String errorMessage, int resultCode) {
                    String TAG = "手机专业清道夫";
                    LogUtil.info(TAG, "Ab拉取错误:" + errorMessage);
                }

                @Override
                public void onFailure(THttpRequest request, int resultCode) {
                    String TAG = "手机专业清道夫";
                    LogUtil.info(TAG, "Ab拉取错误:" + resultCode);
                }

            });
        } catch (ParamException e) {
            String TAG = "手机专业清道夫";
            LogUtil.error(TAG, e.getErrorMessage());
        }
    }

    private void applyInfo76(ABTestResponse abTestResponse) {
        // The experiment info is saved only when section 76 has at least one config entry.
        if (abTestResponse.getDatas().getInfos76().getCfgs().size() > 0) {
            AbtestCenterService.saveAbTestInfo(XuebaoGlobalApp.getAppContext(), 543, 76,
                    abTestResponse.getDatas().getInfos76().getAbtestId(),
                    abTestResponse.getDatas().getInfos76().getFilterId());
        }
    }

    private void applyInfo854(ABTestResponse abTestResponse) {
        //清除残留弹窗配置
        List<ABTestResponse.Datas.Infos854.Cfgs> cfgs = abTestResponse.getDatas()
                .getInfos854().getCfgs();
        // A null or empty list leaves the saved popup config as it was. Only the first entry is
        // used.
        if (cfgs != null) {
            if (cfgs.isEmpty()) {
                //不做处理
            } else {
                AppUninstallManager.savePopupCleanWindowConfig(
                        cfgs.get(0));
            }
        }
    }

    private void applyInfo855(ABTestResponse abTestResponse) {
        List<ABTestResponse.Datas.Infos855.Cfgs> cfgs = abTestResponse.getDatas().getInfos855().getCfgs();
        // As with 854, only the first config entry is applied. A null or empty list changes
        // nothing.
        if (cfgs != null) {
            if (cfgs.isEmpty()) {
                //不处理
            } else {
                ABTestResponse.Datas.Infos855.Cfgs cfg = cfgs.get(0);
                PowerNotificationManager.getInstance().applyAbTest(cfg);
            }
        }
    }
    //***************************反馈**************************************

    public void sendFeedback(String feedback, FeedbackCallback feedbackCallback) {
        postFeedback(feedback, feedbackCallback);
    }

    private void postFeedback(String feedback, FeedbackCallback feedbackCallback) {
        // The parameters are built here but not sent, and the callback is not invoked.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pid", "137");
        params.put("contact", "contact@mail.example");
        params.put("detail", feedback);
        params.put("versionname", PackageUtils.getVersionName(XuebaoGlobalApp.getAppContext()));
        params.put("versioncode", PackageUtils.getVersionCode(XuebaoGlobalApp.getAppContext()));
        params.put("type", "4");
        params.put("devinfo", ChannelUtil.getDeviceInfo());
    }

    /**
     * The first response time in milliseconds, or 0 if no response has arrived yet.
     */
    public int getResponseTime() {
        return responseTime;
    }

}
