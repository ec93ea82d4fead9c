package com.gallavan.cleaner.master.entity.msg.boost;

/**
 * Posted by BoostEngine when a boost ends: memory released in bytes and the number of packages killed.
 */
public class BoostFinishedEvent {

    /**
     * Bytes; for example 52428800 divided by 1024 * 1024 is 50 MB.
     */
    private long releasedMemory;
    private int killSize;

    public BoostFinishedEvent(long releasedMemory, int killSize) {
        this.releasedMemory = releasedMemory;
        this.killSize = killSize;
    }

    public long getReleasedMemory() {
        return releasedMemory;
    }

    public int getKillSize() {
        return killSize;
    }
}
