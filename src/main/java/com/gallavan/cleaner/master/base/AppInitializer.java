package com.gallavan.cleaner.master.base;

import android.content.Context;

/**
 * 保存应用级 Context，供各监听模块共用
 */
public class AppInitializer {
    protected static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public void release() {
    }
}
