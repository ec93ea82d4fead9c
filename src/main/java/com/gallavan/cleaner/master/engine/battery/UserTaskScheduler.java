package com.gallavan.cleaner.master.engine.battery;

import android.content.Context;

/**
 * Held by DataService for its lifetime; no user task is scheduled through it in this tree.
 */
public class UserTaskScheduler {
    private Context context;

    public UserTaskScheduler(Context context) {
        this.context = context;
    }

    public void release() {
        context = null;
    }
}
