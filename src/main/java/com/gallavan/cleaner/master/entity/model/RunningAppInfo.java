package com.gallavan.cleaner.master.entity.model;

/**
 * A running app, one per package: its package name and label.
 */
public class RunningAppInfo {

    private String pkgName;
    /**
     * The display label; pkgName identifies the entry, one per package.
     */
    private String name;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
