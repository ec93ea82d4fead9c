package com.gallavan.cleaner.master.entity.msg.ad;

import com.cs.bd.ad.bean.AdModuleInfoBean;

/**
 * An ad loaded for a request code. AdRequestManager posts it as AdMessages.AdLoadEvent, a subclass,
 * so subscribers of this class get the same post.
 */
public class AdLoadEvent {

    /**
     * The ad loaded by the ad SDK; null until set.
     */
    private AdModuleInfoBean adModuleInfoBean;
    /**
     * Subscribers compare this with their own request code and skip loads meant for other
     * requests.
     */
    private int requestCode;

    public AdModuleInfoBean getAdModuleInfoBean() {
        return adModuleInfoBean;
    }

    public void setAdModuleInfoBean(AdModuleInfoBean adModuleInfoBean) {
        this.adModuleInfoBean = adModuleInfoBean;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
