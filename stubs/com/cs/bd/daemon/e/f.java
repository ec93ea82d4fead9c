// Stand-in for the maker's daemon SDK helper com.cs.bd.daemon.e.f: records the boot receiver's class name.
package com.cs.bd.daemon.e;

import android.content.Context;

public class f {
    private static String bootReceiver;

    public static void a(Context context, String bootReceiverClass) {
        bootReceiver = bootReceiverClass;
    }

    public static String getBootReceiver() {
        return bootReceiver;
    }
}
