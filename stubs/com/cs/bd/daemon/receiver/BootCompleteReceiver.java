// Stand-in for the maker's daemon SDK boot receiver com.cs.bd.daemon.receiver.BootCompleteReceiver:
// after boot it starts the configured services again.
package com.cs.bd.daemon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cs.bd.daemon.a_2;

public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        a_2.a().a(context);
    }
}
