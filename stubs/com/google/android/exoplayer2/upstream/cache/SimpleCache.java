// Stand-in for the ExoPlayer cache class com.google.android.exoplayer2.upstream.cache.SimpleCache: keeps its folder and evictor.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public class SimpleCache implements Cache {
    private final File cacheDir;
    private final CacheEvictor evictor;

    /**
     * Only keeps both, while ExoPlayer's takes the folder and allows one instance per folder.
     */
    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
    }

    public File getCacheDir() {
        return cacheDir;
    }
}
