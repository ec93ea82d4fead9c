// Stand-in for the ExoPlayer cache class com.google.android.exoplayer2.upstream.cache.Cache.
package com.google.android.exoplayer2.upstream.cache;

/**
 * Empty here, while ExoPlayer's Cache declares read, write and release methods.
 */
public interface Cache {
}
