/*
 * Builds a daemon configuration from two wrappers, each naming a service and a receiver in this
 * app's package, and hands it to the object returned by a_2.a(). That object then receives the
 * context. Its extra call d() runs only when LogUtil.isDebug() is true, and always before the
 * configuration is passed.
 */
package com.gallavan.cleaner.master.engine.daemon;

import android.content.Context;

import com.gallavan.cleaner.master.engine.service.DataService;
import com.gallavan.cleaner.master.util.LogUtil;
import com.cs.bd.daemon.a_2;
import com.cs.bd.daemon.b_2;
import com.cs.bd.daemon.e.f;
import com.cs.bd.daemon.receiver.BootCompleteReceiver;

/**
 * 进程daemon 初始化类
 */

public class DaemonStarter {

    public static void startDaemon(Context context) {
        f.a(context, BootCompleteReceiver.class.getName());
        if (LogUtil.isDebug()) {
            a_2.a().d();
        }
        a_2.a().a(buildDaemonConfig());
        a_2.a().a(context);
    }

    private static b_2 buildDaemonConfig() {
        // The first wrapper pairs DataService with Receiver1, and the second pairs Service2 with
        // Receiver2, all by canonical class name.
        b_2.a wrapper1 = new b_2.a("com.gallavan.cleaner.master", DataService.class.getCanonicalName(),
                Receiver1.class.getCanonicalName());
        b_2.a wrapper2 = new b_2.a("com.gallavan.cleaner.master", Service2.class.getCanonicalName(),
                Receiver2.class.getCanonicalName());

        b_2 config = new b_2(wrapper1, wrapper2);
        config.a(true);
        config.a(300);
        config.b(300);
        config.c(300);
        config.d(2 * 60);
        return config;
    }

}
