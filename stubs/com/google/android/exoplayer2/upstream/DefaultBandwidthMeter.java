/* Stand-in for ExoPlayer's bandwidth meter (ExoPlayer is not served; MediaPlayer reads the uri itself). */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
