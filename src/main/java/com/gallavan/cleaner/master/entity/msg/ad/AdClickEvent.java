package com.gallavan.cleaner.master.entity.msg.ad;

/**
 * A click on the ad shown for a request code. AdDisplayer posts it as AdMessages.AdClickEvent, a
 * subclass, so subscribers of this class get the same post.
 */
public class AdClickEvent {

    /**
     * The code the ad was requested with, so subscribers can skip other screens' ads.
     */
    private int requestCode;

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
