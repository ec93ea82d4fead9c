/*
 * Carries the byte size that a deletion reports to the view's finish callback.
 */
package com.gallavan.cleaner.master.activity.wxclean;

public class DeleteEvent {

    private long size;

    public long getSize() {
        return size;
    }

    public DeleteEvent(long size) {
        this.size = size;
    }

}
