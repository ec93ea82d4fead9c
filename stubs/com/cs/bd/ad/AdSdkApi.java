// Stand-in for the maker's ad SDK entry com.cs.bd.ad.AdSdkApi. A load answers once, on the main thread,
// through the listener the request carries, with one plain stand-in ad of the first kind the request
// accepts; statistics calls are recorded; the install-day count is real work.
package com.cs.bd.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdControlManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.AdSet;
import com.cs.bd.ad.params.ClientParams;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdSdkApi {
    private static final String TAG = "AdSdkApi(stand-in)";
    /** What the statistics calls were given: "show:<virtual id>:<ad id>" or "click:...". */
    public static final List<String> STATISTICS = Collections.synchronizedList(new ArrayList<String>());
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean enableLog;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void setTestServer(boolean testServer) {
    }

    public static void initSDK(Context context, String pkg, String goId, String gaId, String channel, ClientParams params) {
        if (enableLog) Log.d(TAG, "initSDK " + pkg + " channel=" + channel + " buyChannel=" + params.buyChannel);
    }

    public static void loadAdBean(final AdSdkParamsBuilder params) {
        final int virtualId = params.mVirtualModuleId;
        final AdSet set = params.mSupportAdTypeArray;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (set == null || set.types.isEmpty()) {
                    params.mLoadAdvertDataListener.onAdFail(-1);
                    return;
                }
                AdSet.AdType type = set.types.get(0);
                String slot = String.valueOf(virtualId);
                Object ad;
                if (type.type == 1 || type.type == 2) {
                    ad = new TTNativeExpressAd(params.mContext, slot);
                } else if (type.type == 7) {
                    ad = new TTFullScreenVideoAd(slot);
                } else if (type.type == 8) {
                    ad = new TTSplashAd(params.mContext, slot);
                } else {
                    ad = new TTNativeAd(params.mContext, slot);
                }
                String adId = "stand-in-" + slot;
                BaseModuleDataItemBean module = new BaseModuleDataItemBean(virtualId, virtualId, type.source, type.type, new String[]{adId});
                List<SdkAdSourceAdWrapper> ads = new ArrayList<>();
                ads.add(new SdkAdSourceAdWrapper(adId, ad));
                params.mLoadAdvertDataListener.onAdInfoFinish(true, new AdModuleInfoBean(module, new SdkAdSourceAdInfoBean(ads)));
            }
        });
    }

    /** Answers with one module per virtual id, each with one Toutiao child of type 6 (native feed). */
    public static void requestBatchModuleControlInfo(Context context, List<Integer> virtualIds, AdSdkParamsBuilder params,
                                                     final AdControlManager.IBacthControlListener listener) {
        final List<BaseModuleDataItemBean> list = new ArrayList<>();
        for (int id : virtualIds) {
            BaseModuleDataItemBean item = new BaseModuleDataItemBean(id, id, 64, 6, null);
            item.setChildModuleDataItemList(Collections.singletonList(
                    new BaseModuleDataItemBean(id, id, 64, 6, new String[]{"stand-in-" + id})));
            list.add(item);
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(list);
            }
        });
    }

    public static void sdkAdShowStatistic(Context context, BaseModuleDataItemBean module, SdkAdSourceAdWrapper ad, String tab) {
        record("show", module, ad);
    }

    public static void sdkAdClickStatistic(Context context, BaseModuleDataItemBean module, SdkAdSourceAdWrapper ad, String tab) {
        record("click", module, ad);
    }

    private static void record(String kind, BaseModuleDataItemBean module, SdkAdSourceAdWrapper ad) {
        String entry = kind + ":" + (module == null ? "" : module.getVirtualModuleId()) + ":" + (ad == null ? "" : ad.getAppKey());
        STATISTICS.add(entry);
        if (enableLog) Log.d(TAG, entry);
    }

    /** Days since install, the install day counting as day 1. */
    public static int calculateCDays(Context context, long installTime) {
        if (installTime <= 0) {
            return 1;
        }
        return (int) ((System.currentTimeMillis() - installTime) / (24L * 60 * 60 * 1000)) + 1;
    }
}
