/* Stand-in for ExoPlayer's caching data source factory (ExoPlayer is not served): hands on to the upstream factory; MediaPlayer reads the uri itself. */
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSourceFactory implements DataSource.Factory {

    public CacheDataSourceFactory(SimpleCache cache, DataSource.Factory upstreamFactory) {}
}
