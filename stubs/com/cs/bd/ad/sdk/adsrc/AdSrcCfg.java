// Stand-in for the maker's ad SDK class com.cs.bd.ad.sdk.adsrc.AdSrcCfg: one ad source's ids and the request.
package com.cs.bd.ad.sdk.adsrc;

import com.cs.bd.ad.params.AdSdkParamsBuilder;

public class AdSrcCfg {
    private final AdSdkParamsBuilder params;
    private final String appId;
    private final String placementId;

    public AdSrcCfg(AdSdkParamsBuilder params, String appId, String placementId) {
        this.params = params;
        this.appId = appId;
        this.placementId = placementId;
    }

    public AdSdkParamsBuilder getAdSdkParams() {
        return params;
    }

    public String getAppId() {
        return appId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
