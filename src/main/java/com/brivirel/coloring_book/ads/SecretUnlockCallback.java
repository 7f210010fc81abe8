package com.brivirel.coloring_book.ads;

/**
 * Hears how the video that unlocks a secret picture goes: loading, then the end of the loading
 * (failed when no video came).
 */
public interface SecretUnlockCallback {

    void onUnlockResult(boolean loading);

    void onUnlockResult(boolean loading, boolean failed);
}
