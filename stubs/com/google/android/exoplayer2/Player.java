/* Stand-in for ExoPlayer's Player interface (ExoPlayer is not served): its playback states and the listener that SimpleExoPlayer reports to. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {

    /**
     * Only the ready and ended states are declared; ExoPlayer's Player also has STATE_IDLE (1) and
     * STATE_BUFFERING (2), which this player never reports.
     */
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {

        default void onTimelineChanged(Timeline timeline, int reason) {
        }

        default void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        default void onLoadingChanged(boolean isLoading) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        }

        default void onIsPlayingChanged(boolean isPlaying) {
        }

        default void onRepeatModeChanged(int repeatMode) {
        }

        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }

        default void onPositionDiscontinuity(int reason) {
        }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        default void onSeekProcessed() {
        }
    }
}
