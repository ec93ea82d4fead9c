package com.gallavan.cleaner.master.activity.wxclean;

/**
 * Pairs an int type code with a display label; only the type has a getter.
 */
public class JunkTypeItem {
    private int type;
    private String label;

    public JunkTypeItem(int type, String label) {
        this.type = type;
        this.label = label;
    }

    public int getType() {
        return type;
    }
}
