/*
 * Gives request codes readable names for logs and routes debug output to Logcat and to the in-app
 * test screen. It also checks whether a loaded AdModuleInfoBean is usable. It owns the list of
 * full-screen request codes: AdConfigManager uses that list for its six-shows-in-eight-hours
 * limit, and BaseAdPresenter uses it to pick a styler.
 */
package com.gallavan.cleaner.master.widget.newAd;

import android.text.TextUtils;
import android.util.SparseArray;

import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.util.debug.AdTestActivity;
import com.gallavan.cleaner.master.util.debug.ModuleControlCache;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.List;

public class AdLogHelper {

    /**
     * Holds twelve codes. A new full-screen constant in AdRequestCode must be added here, or it
     * escapes the show limit and gets no AdStyleApplier.
     */
    private static int[] fullScreenCodes = {
            AdRequestCode.LAUNCH_FULL,
            AdRequestCode.EXIT_FULL,
            AdRequestCode.FIRST_CLEAN_FULL,
            AdRequestCode.ONEKEY_BOOST_FULL,
            AdRequestCode.NETWORK_BOOST_FULL,
            AdRequestCode.GAME_BOOST_FULL,
            AdRequestCode.SAVE_BATTERY_FULL,
            AdRequestCode.WECHAT_CLEAN_FULL,
            AdRequestCode.ONEKEY_CLEAN_FULL,
            AdRequestCode.DEEP_CLEAN_FULL,
            AdRequestCode.CPU_COOL_DOWN_FULL,
            AdRequestCode.FIRST_BACK_FULL,
    };

    /**
     * Used only for log names. A code missing here logs under the fallback name and behaves no
     * differently.
     */
    private static SparseArray<String> codeNames = new SparseArray<>();

    static {
        codeNames.put(AdRequestCode.FIRST_CLEAN, "首次清理");
        codeNames.put(AdRequestCode.ONEKEY_BOOST, "一键加速");
        codeNames.put(AdRequestCode.NETWORK_BOOST, "网络加速");
        codeNames.put(AdRequestCode.GAME_BOOST, "游戏加速");
        codeNames.put(AdRequestCode.SAVE_BATTERY, "一键省电");
        codeNames.put(AdRequestCode.WECHAT_CLEAN, "微信专清");
        codeNames.put(AdRequestCode.ONEKEY_CLEAN, "垃圾清理");
        codeNames.put(AdRequestCode.DEEP_CLEAN, "深度清理");
        codeNames.put(AdRequestCode.CPU_COOL_DOWN, "CPU降温");

        codeNames.put(AdRequestCode.LAUNCH_FULL, "启动页全屏");
        codeNames.put(AdRequestCode.EXIT_FULL, "退出全屏");
        codeNames.put(AdRequestCode.FIRST_CLEAN_FULL, "首次清理全屏");
        codeNames.put(AdRequestCode.ONEKEY_BOOST_FULL, "一键加速全屏");
        codeNames.put(AdRequestCode.NETWORK_BOOST_FULL, "网络加速全屏");
        codeNames.put(AdRequestCode.GAME_BOOST_FULL, "游戏加速全屏");
        codeNames.put(AdRequestCode.SAVE_BATTERY_FULL, "一键省电全屏");
        codeNames.put(AdRequestCode.WECHAT_CLEAN_FULL, "微信专清全屏");
        codeNames.put(AdRequestCode.ONEKEY_CLEAN_FULL, "垃圾清理全屏");
        codeNames.put(AdRequestCode.DEEP_CLEAN_FULL, "深度清理全屏");
        codeNames.put(AdRequestCode.CPU_COOL_DOWN_FULL, "CPU降温全屏");
        codeNames.put(AdRequestCode.APP_UNINSTALL, "App卸载清理");
        codeNames.put(AdRequestCode.FIRST_BACK_FULL, "首次清理退出全屏");
    }

    public static void log(int code, String log) {
        // Returns before any lookup when LogUtil.isDebug is false, so log calls then cost only
        // this check.
        if (!LogUtil.isDebug()) return;
        String name = getCodeName(code);
        if (AdTestActivity.hasDebugLogs()) {
            AdTestActivity.addLog(name, log);
        }
        LogUtil.d("InnerAd[" + name + "]", log);
    }

    /**
     * Expects a non-null moduleInfo. Returns "0" as soon as the SDK data, its ad list, the first
     * entry's app key or the module data item is missing; otherwise it returns a line with the ad
     * style name and that app key.
     */
    public static String describeAd(AdModuleInfoBean moduleInfo) {
        SdkAdSourceAdInfoBean sdkData = moduleInfo.getSdkAdSourceAdInfoBean();
        if (sdkData == null) {
            return String.valueOf(0);
        }
        List<SdkAdSourceAdWrapper> list = sdkData.getAdViewList();
        if (list == null || list.isEmpty()) {
            return String.valueOf(0);
        }
        String adId = list.get(0).getAppKey();
        if (TextUtils.isEmpty(adId)) {
            return String.valueOf(0);
        }
        if (moduleInfo.getModuleDataItemBean() == null) {
            return String.valueOf(0);
        }
        return "广告样式:" + ModuleControlCache.ModuleItem.typeNameOf(moduleInfo.getModuleDataItemBean().getOnlineAdvType()) + ", 广告Id:" + adId;
    }


    /**
     * Runs the same chain of checks as describeAd, but also handles a null moduleInfo and requires
     * online ad type 1. Only the first wrapper in the list is inspected.
     */
    public static boolean isValidAd(AdModuleInfoBean moduleInfo) {
        if (moduleInfo == null) {
            return false;
        }
        SdkAdSourceAdInfoBean sdkData = moduleInfo.getSdkAdSourceAdInfoBean();
        if (sdkData == null) {
            return false;
        }
        List<SdkAdSourceAdWrapper> list = sdkData.getAdViewList();
        if (list == null || list.isEmpty()) {
            return false;
        }
        String adId = list.get(0).getAppKey();
        if (TextUtils.isEmpty(adId)) {
            return false;
        }
        if (moduleInfo.getModuleDataItemBean() == null) {
            return false;
        }
        if (moduleInfo.getModuleDataItemBean().getOnlineAdvType() != 1) {
            return false;
        }
        return true;
    }

    public static boolean isFullScreenCode(int code) {
        for (int fullScreenCode : fullScreenCodes) {
            if (fullScreenCode == code) {
                return true;
            }
        }
        return false;
    }

    public static String getCodeName(int code) {
        // SparseArray.get with a default returns the fallback name for any code not put in the
        // static block.
        return codeNames.get(code, "未知请求");
    }

}
