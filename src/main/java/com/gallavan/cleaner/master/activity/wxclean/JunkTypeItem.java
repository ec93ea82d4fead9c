package com.gallavan.cleaner.master.activity.wxclean;

/**
 * Pairs an int type code with the removed path; only the type has a getter.
 */
public class JunkTypeItem {
    private int type;
    private String path;

    public JunkTypeItem(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public int getType() {
        return type;
    }
}
