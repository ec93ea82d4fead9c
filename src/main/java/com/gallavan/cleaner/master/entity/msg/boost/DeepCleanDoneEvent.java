package com.gallavan.cleaner.master.entity.msg.boost;

/**
 * Posted when the accessibility deep clean has stopped its apps.
 */
public class DeepCleanDoneEvent {

    /**
     * Number of apps stopped; 0 until setCleanedCount is called.
     */
    private int cleanedCount;

    public int getCleanedCount() {
        return cleanedCount;
    }

    public void setCleanedCount(int cleanedCount) {
        this.cleanedCount = cleanedCount;
    }
}
