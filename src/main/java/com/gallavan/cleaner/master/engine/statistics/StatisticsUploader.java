/*
 * Wraps a third-party statistics manager: init sets basic app info, enables application-state
 * statistics and keeps the manager in a static field, after which uploads pass through to it.
 * Power statistics go out as bean strings under data order 101 and protocol 2172. A repeating
 * alarm fires an upload broadcast every eight hours, ad click and show events go to the ad SDK,
 * and a separate path builds a pipe-delimited install record.
 */
package com.gallavan.cleaner.master.engine.statistics;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.engine.alarm.AlarmScheduler;
import com.gallavan.cleaner.master.entity.model.CommonStatisticsBean;
import com.gallavan.cleaner.master.util.ChannelUtil;
import com.gallavan.cleaner.master.util.ConfigUtils;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.util.PackageUtils;
import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.statistic.IdManager;
import com.cs.statistic.StatisticsManager;

public class StatisticsUploader {

    /**
     * Set only by init; the singleton instance holds no state of its own, all of it lives in these
     * statics.
     */
    private static boolean initialized = false;
    private static StatisticsManager statisticsManager;

    private StatisticsUploader() {
    }

    public static StatisticsUploader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Must run before any upload: until then statisticsManager is null, uploadStaticData drops
     * data and uploadBasicInfo needs it set.
     */
    public static void init(Context context) {
        StatisticsManager.initBasicInfo("com.gallavan.cleaner.master", ChannelUtil.getChannel(context),
                new String[]{"stats.example"}, "stats.example");
        // The app context is cast to Application, so getAppContext must return the Application
        // object.
        StatisticsManager.enableApplicationStateStatistic((Application) XuebaoGlobalApp.getAppContext());
        statisticsManager = StatisticsManager.getInstance(context);
        statisticsManager.setJobSchedulerEnable(true);
        initialized = true;
    }

    public static void enableDebugLog() {
        // Turns on logging only after init and only when LogUtil reports debug mode.
        if (null != statisticsManager && LogUtil.isDebug()) {
            statisticsManager.enableLog(true);
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }


    public void uploadStaticData(int dataOrder, int protocolId, String specialParam) {
        // A null manager means init has not run; the data is dropped with no error.
        if (null != statisticsManager) {
            statisticsManager.uploadStaticData(dataOrder, protocolId, specialParam);
        }
    }

    /**
     * 每8小时启动定时任务，发送19协议广播
     */
    public void scheduleUpload19() {
        long firstTriggerTime = System.currentTimeMillis();
        // The first alarm fires 8 × 3600 × 1000 = 28,800,000 ms (8 hours) from now and then
        // repeats at that interval.
        firstTriggerTime += 8 * 3600 * 1000L;
        AlarmScheduler.scheduleRepeatingAt(XuebaoGlobalApp.getAppContext(), 1,
                firstTriggerTime, 8 * 3600 * 1000L
                , "com.gallavan.cleaner.master.upload.19.statistics");
    }

    /**
     * 发送19协议广播
     */
    public void sendUpload19Broadcast(Context context) {
        LogUtil.debug("手机专业清道夫", "<sendUpload19Broadcast>");
        // setPackage limits delivery to receivers in this app's own package.
        context.sendBroadcast(
                new Intent("com.gallavan.cleaner.master.upload.19.statistics").setPackage(context.getPackageName()));
    }


    public void uploadPowerStatistics(CommonStatisticsBean commonStatisticsBean) {
        // The bean's toString is the payload, so its format decides what is sent.
        uploadStaticData(101, 2172, commonStatisticsBean.toString());
        if (LogUtil.isDebug()) {
            LogUtil.debug("PowerStatistics"
                    , "上传101协议 - 操作码:" + commonStatisticsBean.getmOperationCode()
                            + " - 入口:" + commonStatisticsBean.getmEntry()
                            + " - 位置:" + commonStatisticsBean.getmLocation());
        }
    }

    public void uploadBasicInfo(String key, String name, boolean debug, boolean isThirdVersion, String extension
            , boolean launchNotification, String smsStrCheck) {
        statisticsManager.upLoadBasicInfoStaticData(key, name, debug, isThirdVersion,
                extension, launchNotification, smsStrCheck);
    }


    private static class InstanceHolder {
        private static final StatisticsUploader INSTANCE = new StatisticsUploader();
    }

    public static void reportAdClick(AdModuleInfoBean adModuleInfoBean) {
        // Any null along the bean, source info or view list chain skips reporting; get(0) then
        // needs a non-empty list.
        if (adModuleInfoBean == null || adModuleInfoBean.getSdkAdSourceAdInfoBean() == null
                || adModuleInfoBean.getSdkAdSourceAdInfoBean().getAdViewList() == null) {
            return;
        }
        // Only the first ad view is reported.
        AdSdkApi.sdkAdClickStatistic(XuebaoGlobalApp.getAppContext(), adModuleInfoBean.getModuleDataItemBean(),
                adModuleInfoBean.getSdkAdSourceAdInfoBean().getAdViewList().get(0), "");
    }

    public static void reportAdShow(AdModuleInfoBean adModuleInfoBean) {
        if (adModuleInfoBean == null || adModuleInfoBean.getSdkAdSourceAdInfoBean() == null
                || adModuleInfoBean.getSdkAdSourceAdInfoBean().getAdViewList() == null) {
            return;
        }
        AdSdkApi.sdkAdShowStatistic(XuebaoGlobalApp.getAppContext(), adModuleInfoBean.getModuleDataItemBean(),
                adModuleInfoBean.getSdkAdSourceAdInfoBean().getAdViewList().get(0), "");
    }

    public static void uploadStaticInfo(Context context) {
        // A null context makes the message null, which is passed on as is.
        String message = buildStatisticsMessage(context);
        StatisticsManager.getInstance(context).upLoadStaticData(message);
    }

    private static String buildStatisticsMessage(Context context) {
        if (context == null) {
            return null;
        }
        // Fields are joined with "||" and each append adds its own separator, so the record ends
        // with a trailing "||"; field positions are fixed by this append order.
        StringBuffer buf = new StringBuffer();
        buf.append(103).append("||");
        buf.append(ConfigUtils.getDeviceId(context)).append("||");

        String goId = IdManager.doGetGOId(context);
        buf.append(goId).append("||");
        buf.append("0").append("||");

        Time t = new Time();
        t.setToNow();
        // Current local time as year-month-day hour:minute:second.
        buf.append(t.format("%Y-%m-%d %H:%M:%S")).append("||");

        buf.append(ConfigUtils.getCountry(context)).append("||");
        buf.append(ChannelUtil.getChannel(context)).append("||");
        buf.append(PackageUtils.getVersionCode(context)).append("||");
        buf.append(PackageUtils.getVersionName(context)).append("||");
        buf.append(ConfigUtils.getNetworkType(context)).append("||");
        buf.append(0).append("||");

        // Referrer and phone number are always written as empty fields.
        String referrerValue = "";
        buf.append(referrerValue).append("||");

        String phoneNumber = "";
        buf.append(phoneNumber).append("||");

        buf.append("").append("||");
        buf.append(584).append("||");
        buf.append("").append("||");

        buf.append("force_install").append("||");
        buf.append(1).append("||");

        // The empty strings around 2173 leave this field as just that number.
        buf.append("").append(2173).append("").append("||");

        buf.append("").append("||");
        buf.append("").append("||");
        buf.append("").append("||");
        buf.append("").append("||");
        return buf.toString();
    }

}
