package com.gallavan.cleaner.master.entity.model.optimize;

/**
 * One WeChat junk target, parsed by Gson; filePath is relative to the storage root.
 */
public class JunkFileInfoBean {
    private String appName;
    private String filePath;
    private String garbageName;
    private String garbagetype;
    private String packageName;
    private String rootPath;

    /**
     * Relative to the storage root, not an absolute path; join it with the root before touching
     * the file.
     */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
