/* Stand-in for ExoPlayer's data source type (ExoPlayer is not served; MediaPlayer reads the uri itself). */
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
