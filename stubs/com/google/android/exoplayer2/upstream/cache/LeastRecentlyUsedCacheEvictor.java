// Stand-in for the ExoPlayer cache class com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor: keeps its size limit.
package com.google.android.exoplayer2.upstream.cache;

public class LeastRecentlyUsedCacheEvictor implements CacheEvictor {
    private final long maxBytes;

    /**
     * Only stores the limit, while ExoPlayer's evicts least recently used spans beyond it.
     */
    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    public long getMaxBytes() {
        return maxBytes;
    }
}
