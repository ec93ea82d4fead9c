package com.gallavan.cleaner.master.entity.model;

/**
 * One row of the whitelist screens.
 */
public class WhiteListAdapterBean {

    private Long id;
    private String pkgName;
    private String appName;
    /**
     * Whether the app is on the whitelist; the only field that changes after construction.
     */
    private boolean whiteApp;

    public WhiteListAdapterBean(Long id, String pkgName, String appName, boolean whiteApp) {
        this.id = id;
        this.pkgName = pkgName;
        this.appName = appName;
        this.whiteApp = whiteApp;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isWhiteApp() {
        return whiteApp;
    }

    public void setWhiteApp(boolean whiteApp) {
        this.whiteApp = whiteApp;
    }
}
