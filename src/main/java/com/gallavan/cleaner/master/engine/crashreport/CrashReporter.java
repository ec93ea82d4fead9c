package com.gallavan.cleaner.master.engine.crashreport;

import android.content.Context;

import com.gallavan.cleaner.master.util.LogUtil;

/**
 * 崩溃捕获：记录异常后交给原有的处理器
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler previous;

    public void init(Context context) {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LogUtil.error("CrashReporter", android.util.Log.getStackTraceString(throwable));
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
