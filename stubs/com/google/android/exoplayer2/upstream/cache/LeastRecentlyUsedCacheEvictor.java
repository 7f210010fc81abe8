/* Stand-in for ExoPlayer's cache evictor (ExoPlayer is not served): holds the size limit; MediaPlayer reads the uri itself, nothing is cached. */
package com.google.android.exoplayer2.upstream.cache;

public final class LeastRecentlyUsedCacheEvictor {

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {}
}
