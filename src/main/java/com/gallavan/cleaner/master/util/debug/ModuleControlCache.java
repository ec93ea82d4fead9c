/*
 * Loads the module configuration for every virtual ad id in AdCodeRegistry through the ad SDK's
 * batch request. It caches the result as a LiveData map from virtual module id to that module's
 * child items. requestModules sends the request only while no value is stored. The callback
 * flattens the response in buildModuleCache and posts the map, which ModuleInfoObserver instances
 * watch.
 */
package com.gallavan.cleaner.master.util.debug;

import android.arch.lifecycle.MutableLiveData;
import android.util.SparseArray;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.engine.buychannel.BuyChannelHolder;
import com.gallavan.cleaner.master.engine.user.UserInstallTracker;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.widget.newAd.AdCodeRegistry;
import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdControlManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;

import java.util.ArrayList;
import java.util.List;

public class ModuleControlCache {

    /**
     * The value stays null until the first response has been turned into a map, and requestModules
     * checks only that.
     */
    private static MutableLiveData<SparseArray<List<ModuleItem>>> moduleInfoData = new MutableLiveData<>();

    public static void requestModules() {
        SparseArray<List<ModuleItem>> values = moduleInfoData.getValue();
        if (values != null) {
            return;
        }

        List<Integer> virtualIds = AdCodeRegistry.getInstance().getAllVirtualIds();
        // The request parameters come from the buy channel, the install day count and the second
        // user type.
        AdSdkApi.requestBatchModuleControlInfo(XuebaoGlobalApp.getAppContext(), virtualIds, AdSdkParamsBuilder
                .createEmptyBuilder(BuyChannelHolder.getBuyChannelBean().getBuyChannel(), UserInstallTracker.getInstance().getInstallDays()
                        , BuyChannelHolder.getBuyChannelBean().getSecondUserType()).build(), new AdControlManager.IBacthControlListener() {
            @Override
            public void onFinish(List<BaseModuleDataItemBean> list) {
                buildModuleCache(list);
            }
        });
    }

    private static void buildModuleCache(List<BaseModuleDataItemBean> list) {
        LogUtil.log("DebugTool", "请求模块信息完成");

        SparseArray<List<ModuleItem>> result = new SparseArray<>();

        // Parents that are null or have no child list are skipped.
        for (BaseModuleDataItemBean eachItem : list) {
            if (eachItem == null) {
                continue;
            }

            List<BaseModuleDataItemBean> childModuleList = eachItem.getChildModuleDataItemList();
            if (childModuleList == null) {
                continue;
            }

            int virtualModuleId = eachItem.getVirtualModuleId();

            List<ModuleItem> subItem = new ArrayList<>();

            for (BaseModuleDataItemBean childItem : childModuleList) {
                if (childItem == null) {
                    continue;
                }
                ModuleItem moduleItem = new ModuleItem();
                moduleItem.moduleId = childItem.getModuleId();
                moduleItem.advType = childItem.getOnlineAdvType();
                // Only the first ad id is kept; an empty or missing array leaves fbId null.
                if (childItem.getFbIds() != null && childItem.getFbIds().length > 0) {
                    moduleItem.fbId = childItem.getFbIds()[0];
                }

                subItem.add(moduleItem);
            }

            // Parents whose children were all null are left out, so every entry in the map holds
            // at least one item. For example, a parent with virtual id 5 and the children null and
            // (module 12, type 6, no ids) maps 5 to a single item with fbId null.
            if (!subItem.isEmpty()) {
                result.put(virtualModuleId, subItem);
            }
        }

        // postValue can be called from any thread and delivers the map to observers on the main
        // thread.
        moduleInfoData.postValue(result);
    }

    public static MutableLiveData<SparseArray<List<ModuleItem>>> getModuleInfoData() {
        return moduleInfoData;
    }


    public static class ModuleItem {

        /**
         * Nine labels, indexed by advType minus one.
         */
        private static final String[] typeNames = new String[]{
                "Banner图",
                "全屏",
                "Icon",
                "视频",
                "Banner(300*250)",
                "信息流native",
                "插屏视频",
                "开屏广告",
                "Banner原生"
        };

        public int moduleId;

        public int advType;

        public String fbId;

        public String getTypeName() {
            return typeNameOf(advType);
        }

        public static String typeNameOf(int advType) {
            // advType 1 maps to the first label and 9 to the last; 0, negatives and 10 or more
            // fall outside the array and give the unknown-type label.
            int index = advType - 1;
            if (index < 0 || index >= typeNames.length) {
                return "未知类型";
            }

            return typeNames[index];
        }

    }


}
