/* Stand-in for ExoPlayer's media cache (ExoPlayer is not served): a folder that the cache owns; MediaPlayer reads the uri itself, so nothing is written to it. */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class SimpleCache {

    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor) {
    }

    public void release() {
    }
}
