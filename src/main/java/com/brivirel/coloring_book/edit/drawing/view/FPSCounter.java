/*
 * Call logFrame once for each drawn frame; the counts reset with each new window.
 */
package com.brivirel.coloring_book.edit.drawing.view;

import timber.log.Timber;

/**
 * Counts frames and logs the rate once a second.
 */
public class FPSCounter {

    private long windowStart = System.currentTimeMillis();
    private int frames;

    public void logFrame() {
        frames++;
        long now = System.currentTimeMillis();
        if (now - windowStart >= 1000) {
            // The rate over the real window: 75 frames in 1250 ms logs 60.
            Timber.d("FPS: %d", frames * 1000 / (now - windowStart));
            windowStart = now;
            frames = 0;
        }
    }
}
