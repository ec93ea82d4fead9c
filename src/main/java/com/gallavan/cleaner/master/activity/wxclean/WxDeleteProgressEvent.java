package com.gallavan.cleaner.master.activity.wxclean;

/**
 * Remaining WeChat junk and cache sizes while a clean runs, forwarded to the view.
 */
public class WxDeleteProgressEvent {
    private long junkSize;
    private long cacheSize;

    public long getJunkSize() {
        return junkSize;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    /**
     * Fixed at construction, with junk first and cache second, the same order as
     * View.onSizeChanged.
     */
    public WxDeleteProgressEvent(long junkSize, long cacheSize) {
        this.junkSize = junkSize;
        this.cacheSize = cacheSize;
    }
}
