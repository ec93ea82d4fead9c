// Stand-in for the maker's buy-channel (install attribution) SDK start, com.cs.bd.buychannel.c.a(boolean, Context).
// There is no attribution service here: every user is organic (see buyChannel.bean.a).
package com.cs.bd.buychannel;

import android.content.Context;

import com.cs.bd.buychannel.buyChannel.bean.a;

public class c {
    private static final a BEAN = new a();
    private static Context context;
    private static boolean started;

    public static void a(boolean enable, Context ctx) {
        context = ctx.getApplicationContext();
        started = enable;
    }

    /** The attribution result: never null, organic, check finished. */
    public static a getBuyChannelBean(Context ctx) {
        return BEAN;
    }

    public static boolean isStarted() {
        return started;
    }
}
