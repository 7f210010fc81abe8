/* Stand-in for ExoPlayer's track selection type (ExoPlayer is not served; MediaPlayer plays the one track). */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
