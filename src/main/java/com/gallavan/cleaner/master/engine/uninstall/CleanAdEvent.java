/*
 * Ad-wait outcome the view model publishes: forReady marks the start of the wait, forAd carries
 * the loaded module, and empty, with neither field set, marks the timeout.
 */
package com.gallavan.cleaner.master.engine.uninstall;

import com.cs.bd.ad.bean.AdModuleInfoBean;

public class CleanAdEvent {

    private boolean ready;
    private AdModuleInfoBean adInfo;

    public static CleanAdEvent forReady() {
        CleanAdEvent event = new CleanAdEvent();
        event.ready = true;
        return event;
    }

    public static CleanAdEvent forAd(AdModuleInfoBean adModule) {
        CleanAdEvent event = new CleanAdEvent();
        event.adInfo = adModule;
        return event;
    }

    public static CleanAdEvent empty() {
        return new CleanAdEvent();
    }
}
