/* Stand-in for ExoPlayer's track selector type (ExoPlayer is not served; MediaPlayer plays the one track). */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
