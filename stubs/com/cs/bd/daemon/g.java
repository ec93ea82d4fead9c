// Stand-in for the maker's daemon SDK base service com.cs.bd.daemon.g (the inner services of the daemon pairs): a plain Service.
package com.cs.bd.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class g extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
