/* Stand-in for ExoPlayer's ExoPlaybackException (ExoPlayer is not served): the type of a listener callback that the MediaPlayer-backed player never fires. */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
}
