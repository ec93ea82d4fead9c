/*
 * Holds one process-wide LiveData with the current debug log list; AdTestActivity.addLog posts to
 * it and AdRequestDialogFragment observes it.
 */
package com.gallavan.cleaner.master.util.debug;

import android.arch.lifecycle.MutableLiveData;

import java.util.List;

public class DebugRecordStore {
    private static MutableLiveData<List<DebugLogEntry>> records = new MutableLiveData<>();

    public static MutableLiveData<List<DebugLogEntry>> getRecords() {
        return records;
    }
}
