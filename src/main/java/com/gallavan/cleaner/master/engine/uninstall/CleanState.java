/*
 * Clean state, whose fields change only inside its two factories: forIdle marks a started clean
 * with size 0, and forCleaned carries the bytes deleted or the random substitute size.
 */
package com.gallavan.cleaner.master.engine.uninstall;

public class CleanState {

    static final int CLEAN_TYPE_IDLE = 1;
    static final int CLEAN_TYPE_CLEANED = 2;

    private int type;
    private long size;

    public static CleanState forIdle() {
        CleanState state = new CleanState();
        state.type = CLEAN_TYPE_IDLE;
        return state;
    }

    public static CleanState forCleaned(long size) {
        CleanState state = new CleanState();
        state.type = CLEAN_TYPE_CLEANED;
        state.size = size;
        return state;
    }

    public int getType() {
        return type;
    }

    public long getSize() {
        return size;
    }
}
