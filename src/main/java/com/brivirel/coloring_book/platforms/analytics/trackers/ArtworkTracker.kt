/*
 * Declares image-opened and resume callbacks whose bodies are empty, so calls record nothing.
 */
package com.brivirel.coloring_book.platforms.analytics.trackers

/**
 * Tracks artwork related analytics.
 *
 */
class ArtworkTracker {

    fun onImageOpened(imageId: String) {
    }

    fun onResume() {
    }

    companion object
}
