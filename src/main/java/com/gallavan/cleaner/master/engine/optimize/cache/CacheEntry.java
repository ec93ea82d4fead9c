package com.gallavan.cleaner.master.engine.optimize.cache;

/**
 * One leftover-file rule of the residue database; the path is relative to external storage.
 */
public class CacheEntry {
    private final String appName;
    private final String packageName;
    private final String junkName;
    private final String filePath;
    private final String rootPath;

    public CacheEntry(String appName, String packageName, String junkName, String filePath, String rootPath) {
        this.appName = appName;
        this.packageName = packageName;
        this.junkName = junkName;
        this.filePath = filePath;
        this.rootPath = rootPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getCachePath() {
        return filePath;
    }

    public String getPath() {
        return filePath;
    }
}
