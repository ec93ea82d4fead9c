// Stand-in for the maker's ad SDK class com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean: the loaded ad objects.
package com.cs.bd.ad.sdk.bean;

import java.util.List;

public class SdkAdSourceAdInfoBean {
    private final List<SdkAdSourceAdWrapper> adViewList;

    public SdkAdSourceAdInfoBean(List<SdkAdSourceAdWrapper> adViewList) {
        this.adViewList = adViewList;
    }

    public List<SdkAdSourceAdWrapper> getAdViewList() {
        return adViewList;
    }
}
