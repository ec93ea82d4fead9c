// Stand-in for the maker's dynamic-loading SDK class com.cs.bd.dyload.manager.DyManager: records the client params.
package com.cs.bd.dyload.manager;

import android.content.Context;

import com.cs.bd.dyload.update.AbsClientParams;

public class DyManager {
    private static final DyManager INSTANCE = new DyManager();
    private AbsClientParams clientParams;

    public static DyManager getInstance(Context context) {
        return INSTANCE;
    }

    public void setClientParams(AbsClientParams params) {
        clientParams = params;
    }

    public AbsClientParams getClientParams() {
        return clientParams;
    }
}
