// Stand-in for the maker's ad SDK class com.cs.bd.ad.params.AdSdkParamsBuilder: the parameters of one ad load.
package com.cs.bd.ad.params;

import android.content.Context;

import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.GdtAdCfg;
import com.cs.bd.ad.sdk.TouTiaoAdCfg;

public class AdSdkParamsBuilder {
    public Context mContext;
    public int mVirtualModuleId;
    public AdSdkManager.ILoadAdvertDataListener mLoadAdvertDataListener;
    public GdtAdCfg mGdtAdCfg;
    public TouTiaoAdCfg mTouTiaoAdCfg;
    public AdSet mSupportAdTypeArray;
    public int mReturnAdCount = 1;
    public String mBuyuserchannel;
    public int mUserFrom;
    public int mCdays;

    public static Builder createEmptyBuilder(String buyChannel, int cdays, int userFrom) {
        return new Builder(null, 0, null, null).buyuserchannel(buyChannel).cdays(cdays).userFrom(userFrom);
    }

    public static class Builder {
        private final AdSdkParamsBuilder params = new AdSdkParamsBuilder();

        public Builder(Context context, int virtualModuleId, GdtAdCfg gdtAdCfg, AdSdkManager.ILoadAdvertDataListener listener) {
            params.mContext = context;
            params.mVirtualModuleId = virtualModuleId;
            params.mGdtAdCfg = gdtAdCfg;
            params.mLoadAdvertDataListener = listener;
        }

        public Builder returnAdCount(int count) {
            params.mReturnAdCount = count;
            return this;
        }

        public Builder isNeedDownloadIcon(boolean need) {
            return this;
        }

        public Builder isNeedDownloadBanner(boolean need) {
            return this;
        }

        public Builder isPreResolveBeforeShow(boolean need) {
            return this;
        }

        public Builder isRequestData(boolean need) {
            return this;
        }

        public Builder userFrom(int userFrom) {
            params.mUserFrom = userFrom;
            return this;
        }

        public Builder buyuserchannel(String buyChannel) {
            params.mBuyuserchannel = buyChannel;
            return this;
        }

        public Builder cdays(int cdays) {
            params.mCdays = cdays;
            return this;
        }

        public Builder touTiaoAdCfg(TouTiaoAdCfg cfg) {
            params.mTouTiaoAdCfg = cfg;
            return this;
        }

        public Builder supportAdTypeArray(AdSet adSet) {
            params.mSupportAdTypeArray = adSet;
            return this;
        }

        public AdSdkParamsBuilder build() {
            return params;
        }
    }
}
