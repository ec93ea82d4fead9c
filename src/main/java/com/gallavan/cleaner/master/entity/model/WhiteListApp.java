package com.gallavan.cleaner.master.entity.model;

import com.orm.SugarRecord;

/**
 * A whitelisted (protected) app, stored by Sugar in table WHITE_LIST_APP.
 */
public class WhiteListApp extends SugarRecord {

    private String mAppPkgName;

    /**
     * No-argument constructor that Sugar uses to build instances when reading rows.
     */
    public WhiteListApp() {
    }

    public WhiteListApp(Long id, String appPkgName) {
        setId(id);
        this.mAppPkgName = appPkgName;
    }

    public String getAppPkgName() {
        return mAppPkgName;
    }
}
