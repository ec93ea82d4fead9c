// Stand-in for the maker's daemon SDK entry com.cs.bd.daemon.a_2: starting it starts the services
// it is configured with, and does nothing more.
package com.cs.bd.daemon;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private b_2 config;
    private boolean debug;

    public static a_2 a() {
        return INSTANCE;
    }

    public void d() {
        debug = true;
    }

    public void a(b_2 config) {
        this.config = config;
    }

    public void a(Context context) {
        if (config == null) {
            return;
        }
        for (b_2.a pair : new b_2.a[]{config.first, config.second}) {
            if (debug) Log.d("daemon(stand-in)", "start " + pair.service);
            context.startService(new Intent().setClassName(context.getPackageName(), pair.service));
        }
    }
}
