package com.brivirel.coloring_book.onboarding;

/**
 * Told by an onboarding video page how often and how long its video was watched.
 */
public interface OnboardingVideoListener {
    void onVideoWatched(String id, int loopCount, long playbackPosition);
}
