package com.gallavan.cleaner.master.entity.msg;

import com.gallavan.cleaner.master.entity.model.RunningAppInfo;

import java.util.List;

/**
 * 后台运行应用列表加载完成
 */
public class RunningAppsMessage {
    /**
     * Null until setApps is called; one RunningAppInfo per package.
     */
    private List<RunningAppInfo> apps;

    public List<RunningAppInfo> getApps() {
        return apps;
    }

    public void setApps(List<RunningAppInfo> apps) {
        this.apps = apps;
    }
}
