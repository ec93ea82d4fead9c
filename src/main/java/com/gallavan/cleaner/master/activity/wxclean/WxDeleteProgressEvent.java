package com.gallavan.cleaner.master.activity.wxclean;

/**
 * Remaining WeChat junk and cache sizes while a clean runs, forwarded to the view.
 */
public class WxDeleteProgressEvent {
    private long path;
    private long size;

    public long getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public WxDeleteProgressEvent(long path, long size) {
        this.path = path;
        this.size = size;
    }
}
