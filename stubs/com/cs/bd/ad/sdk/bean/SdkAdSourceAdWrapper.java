// Stand-in for the maker's ad SDK class com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper: one ad object and its ad id.
package com.cs.bd.ad.sdk.bean;

public class SdkAdSourceAdWrapper {
    private final String appKey;
    private final Object adObject;

    public SdkAdSourceAdWrapper(String appKey, Object adObject) {
        this.appKey = appKey;
        this.adObject = adObject;
    }

    public String getAppKey() {
        return appKey;
    }

    public Object getAdObject() {
        return adObject;
    }
}
