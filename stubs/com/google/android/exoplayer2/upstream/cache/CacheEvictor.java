// Stand-in for the ExoPlayer cache class com.google.android.exoplayer2.upstream.cache.CacheEvictor.
package com.google.android.exoplayer2.upstream.cache;

/**
 * Empty here, while ExoPlayer's evictor receives cache span events.
 */
public interface CacheEvictor {
}
