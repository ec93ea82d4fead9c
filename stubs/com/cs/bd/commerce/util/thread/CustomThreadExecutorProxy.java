// Stand-in for the maker's commerce utility com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy:
// runs work on the main thread.
package com.cs.bd.commerce.util.thread;

import android.os.Handler;
import android.os.Looper;

public class CustomThreadExecutorProxy {
    private static final CustomThreadExecutorProxy INSTANCE = new CustomThreadExecutorProxy();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static CustomThreadExecutorProxy getInstance() {
        return INSTANCE;
    }

    public void runOnMainThread(Runnable task) {
        main.post(task);
    }
}
