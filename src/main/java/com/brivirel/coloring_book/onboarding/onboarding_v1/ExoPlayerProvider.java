/*
 * Supplies the track selector and data source factory that a page fragment uses to build its
 * player.
 */
package com.brivirel.coloring_book.onboarding.onboarding_v1;

import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;

public interface ExoPlayerProvider {
    TrackSelector getTrackSelector();

    DataSource.Factory getDataSourceFactory();

}
