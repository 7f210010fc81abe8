/* Stand-in for ExoPlayer's default data source factory (ExoPlayer is not served; MediaPlayer reads the uri itself). */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
    }
}
