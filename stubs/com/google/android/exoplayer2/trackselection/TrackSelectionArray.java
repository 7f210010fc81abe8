/* Stand-in for ExoPlayer's TrackSelectionArray (ExoPlayer is not served): the type of a listener callback that the MediaPlayer-backed player never fires. */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
