package com.gallavan.cleaner.master.util.debug;

import android.arch.lifecycle.l;

import java.util.List;

public class DebugRecordStore {
    /**
     * Shared holder for the current request log; AdTestActivity posts to it and the request dialog
     * observes it.
     */
    private static l<List<DebugLogEntry>> records = new l<>();

    public static l<List<DebugLogEntry>> getRecords() {
        return records;
    }
}
