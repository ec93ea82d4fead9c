package com.gallavan.cleaner.master.entity.msg.junk;

/**
 * Step 0: the whole scan ended; 1 to 4: one scanner ended.
 */
public class JunkScanFinishEvent {
    private final int step;

    public JunkScanFinishEvent(int step) {
        this.step = step;
    }

    public int getStep() {
        return step;
    }

    /**
     * Same value as getStep; 0 means the whole scan, not a junk type.
     */
    public int getJunkType() {
        return step;
    }
}
