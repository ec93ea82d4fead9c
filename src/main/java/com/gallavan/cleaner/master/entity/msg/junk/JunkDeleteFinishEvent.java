package com.gallavan.cleaner.master.entity.msg.junk;

/**
 * Code 0: the delete task ended.
 */
public class JunkDeleteFinishEvent {
    private final int code;

    public JunkDeleteFinishEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * getCode, getJunkType and getResult all return the same code.
     */
    public int getJunkType() {
        return code;
    }

    public int getResult() {
        return code;
    }
}
