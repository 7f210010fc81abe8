/* Stand-in for ExoPlayer's default track selector (ExoPlayer is not served; MediaPlayer plays the one track). */
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector extends TrackSelector {

    public DefaultTrackSelector() {
    }

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }
}
