package com.gallavan.cleaner.master.adapter;

/**
 * A card of a result list; the type is the adapter's view type (0 when not given).
 */
public class ResultCardItem {
    private int type;

    public ResultCardItem() {
    }

    public ResultCardItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
