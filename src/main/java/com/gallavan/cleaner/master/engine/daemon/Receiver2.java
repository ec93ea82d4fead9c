/*
 * An empty broadcast receiver; DaemonStarter pairs its canonical name with Service2 in the second
 * wrapper.
 */
package com.gallavan.cleaner.master.engine.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver2 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
