/*
 * Receives a video's play count and watched milliseconds, keyed by the video id.
 */
package com.brivirel.coloring_book.onboarding.onboarding_v1;

public interface VideoStatsListener {
    void reportVideoStats(String id, int playCount, long duration);
}
