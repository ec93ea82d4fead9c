package com.gallavan.cleaner.master.engine.network;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestQueueHolder {
    /**
     * This field is static and shared by every holder, so at most one Volley queue is created per
     * process.
     */
    private static RequestQueue requestQueue;

    public RequestQueueHolder(Context context) {
        initRequestQueue(context);
    }

    private void initRequestQueue(Context context) {
        // A null context is silently ignored and leaves the queue unset.
        if(context == null) {
            return;
        }
        // Requires the Application context, because the shared queue keeps the context for the
        // life of the process.
        if(!(context instanceof Application)) {
            throw new IllegalArgumentException("context must be Application context");
        }
        if(requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
    }

}
