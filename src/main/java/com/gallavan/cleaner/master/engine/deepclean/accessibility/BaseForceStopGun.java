package com.gallavan.cleaner.master.engine.deepclean.accessibility;

import android.content.Context;

import com.gallavan.cleaner.master.engine.deepclean.NodeInfoRecycler;

/**
 * Shared base for the force-stop finders. It holds the context used for resource lookups and the
 * NodeInfoRecycler passed to every search.
 */
public abstract class BaseForceStopGun  implements NodeFinder{
    protected final Context context;
    protected final NodeInfoRecycler nodeRecycler;

    public BaseForceStopGun(Context context, NodeInfoRecycler nodeRecycler) {
        this.context = context;
        this.nodeRecycler = nodeRecycler;
    }

    /**
     * 当前这个node handler是否可用
     */
    public boolean isAvailable(){return false;};
}
