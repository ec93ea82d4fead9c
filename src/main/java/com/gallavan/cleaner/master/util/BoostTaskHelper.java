package com.gallavan.cleaner.master.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the system dialogs closing (home key, recent apps) while a boost screen is up and reports
 * it to its callbacks; release() stops watching.
 */
public class BoostTaskHelper {

    private final Context context;
    private final ActionCallbacks callbacks;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The platform's reason extra; other reasons, or none, are ignored.
            String reason = intent.getStringExtra("reason");
            if ("homekey".equals(reason)) {
                callbacks.onHomeKeyPressed();
            } else if ("recentapps".equals(reason)) {
                callbacks.onUserLeave();
            }
        }
    };

    public BoostTaskHelper(Context context, ActionCallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
        // Registered at construction; call release exactly once, as unregistering twice throws
        // IllegalArgumentException.
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void release() {
        context.unregisterReceiver(receiver);
    }
}
