package com.gallavan.cleaner.master.entity.msg.junk;

/**
 * The file being scanned and the junk size found so far.
 */
public class JunkScanProgressEvent {
    private final String currentFile;
    /**
     * The total found so far across the scan, not the size of currentFile alone.
     */
    private final long currentSize;

    public JunkScanProgressEvent(String currentFile, long currentSize) {
        this.currentFile = currentFile;
        this.currentSize = currentSize;
    }

    public String getCurrentFile() {
        return currentFile;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    /**
     * The event carries no step; 0.
     */
    public int getProgress() {
        return 0;
    }
}
