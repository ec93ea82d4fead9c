/*
 * An empty broadcast receiver; DaemonStarter places its canonical class name in the first daemon
 * wrapper.
 */
package com.gallavan.cleaner.master.engine.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 后台进程被 cancel 之后的 broadcast Receiver 组件类名：
 */
public class Receiver1 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
