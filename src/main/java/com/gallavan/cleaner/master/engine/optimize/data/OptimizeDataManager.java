package com.gallavan.cleaner.master.engine.optimize.data;

import com.gallavan.cleaner.master.engine.optimize.wxcache.OptimizeManager;

/**
 * Sizes of the WeChat junk (log list) and cache groups found by the last scan.
 */
public class OptimizeDataManager {

    private static final OptimizeDataManager INSTANCE = new OptimizeDataManager();

    public static OptimizeDataManager getInstance() {
        return INSTANCE;
    }

    public long getJunkSize() {
        return OptimizeManager.getInstance().getWxCacheSize();
    }

    public long getCacheSize() {
        return OptimizeManager.getInstance().getWxDataSize();
    }
}
