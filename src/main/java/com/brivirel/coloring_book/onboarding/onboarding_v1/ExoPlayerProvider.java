package com.brivirel.coloring_book.onboarding.onboarding_v1;

import com.google.android.exoplayer2.k1.m_2;
import com.google.android.exoplayer2.trackselection.h_2;

/**
 * Lets every page share one track selector and one data source factory instead of each building
 * its own.
 */
public interface ExoPlayerProvider {
    h_2 getTrackSelector();

    m_2.a getDataSourceFactory();

}
