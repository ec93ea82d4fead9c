package com.gallavan.cleaner.master.engine.deepclean;

import android.content.Context;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

/**
 * Routes service intents and accessibility events to the current handler, which only mode 1
 * installs: the force-stop task created and connected in the constructor. Mode 2 records the mode
 * without a handler, so forwards then do nothing. handleUnbind lets the handler stop before reset
 * nulls both fields, after which every forward is a no-op and setMode(1) would install null, so a
 * new controller is needed.
 */
public class DeepCleanController {
    private BoostEventHandler currentHandler = null;
    private ForceStopTask forceStopTask = null;
    private int mode = 0;

    public DeepCleanController(NodeInfoRecycler recycler, Context context, int mode) {
        this.forceStopTask = new ForceStopTask(recycler, context);
        this.forceStopTask.onServiceConnected();
        setActive(true);
        setMode(mode);
    }

    private void setActive(boolean active) {
    }

    public void setMode(int mode) {
        switch (mode) {
            case 1:
                this.mode = 1;
                this.currentHandler = this.forceStopTask;
                return;
            case 2:
                this.mode = 2;
                return;
            default:
                return;
        }
    }

    public void reset() {
        this.currentHandler = null;
        this.forceStopTask = null;
    }

    public void forwardIntent(Intent intent) {
        if (this.currentHandler != null) {
            this.currentHandler.handleCommand(intent);
        }
    }

    public void handleUnbind(Intent intent) {
        setActive(false);
        if (this.currentHandler != null) {
            this.currentHandler.handleStopCommand(intent);
        }
        reset();
    }

    public void forwardAccessibilityEvent(AccessibilityEvent event) {
        if (this.currentHandler != null) {
            this.currentHandler.handleEvent(event);
        }
    }
}
