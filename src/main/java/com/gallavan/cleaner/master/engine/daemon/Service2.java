/*
 * A started service that only logs when it is created and started, and that returns null from
 * onBind. DaemonStarter pairs its name with Receiver2. START_NOT_STICKY tells the system not to
 * recreate it after its process is killed unless start intents are pending.
 */
package com.gallavan.cleaner.master.engine.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gallavan.cleaner.master.util.LogUtil;
import com.cs.bd.daemon.g;

/**
 * 守护进程配置中使用的 service 类
 */

public class Service2 extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.debug("jordan", "Service2::onCreate-->");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.debug("jordan", "Service2::onStartCommand-->");
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static class InnerService2 extends g {
    }

}
