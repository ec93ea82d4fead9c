/*
 * Holds the path and size of the file being scanned, which the presenter forwards to the view as
 * the current file.
 */
package com.gallavan.cleaner.master.activity.wxclean;

public class ScanProgressEvent {

    private String path;
    private long size;

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public ScanProgressEvent(String path, long size) {
        this.path = path;
        this.size = size;

    }

}
