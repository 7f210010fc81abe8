package com.brivirel.coloring_book.utils;

/**
 * Converts a sound volume step, 0 to 100, to the player's volume, 0f to 1f.
 */
public final class VolumeUtils {

    private static final float MAX_VOLUME = 100f;

    private VolumeUtils() {
    }

    public static float toFloatVolume(int volume) {
        return volume / MAX_VOLUME;
    }

    public static float toVolume(int volume) {
        return toFloatVolume(volume);
    }
}
