/*
 * Base for deep-clean event handlers. Subclasses receive the shared NodeInfoRecycler and a
 * context, and they implement a callback for each stage of a clean. The no-argument Handler binds
 * to the constructing thread's looper, so instances must be created on a thread that has one.
 */
package com.gallavan.cleaner.master.engine.deepclean;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.accessibility.AccessibilityEvent;

public abstract class BoostEventHandler {
    protected NodeInfoRecycler nodeRecycler;
    protected boolean active = false;
    protected boolean pending = false;
    protected final Handler handler = new Handler();

    protected Context context = null;
    protected String currentPackage;

    public BoostEventHandler(NodeInfoRecycler nodeRecycler, Context context){
        this.nodeRecycler = nodeRecycler;
        this.context = context;
    }

    protected abstract void onHomePressed();
    protected abstract void handleCommand(Intent intent);
    protected abstract void handleEvent(AccessibilityEvent event);
    protected abstract void onStop();
    protected abstract void handleStopCommand(Intent intent);
    protected abstract void onFinish();
}
