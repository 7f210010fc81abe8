/*
 * Process-wide holder of a single NoCreativeListener, created eagerly with the class. getListener
 * returns null until setListener is called, and a later set replaces the earlier listener.
 */
package com.brivirel.braze;

import com.brivirel.braze.nocreative.NoCreativeListener;

/**
 * Holds the listener that Braze no creatives are handed to.
 */
public final class NoCreativeManager {

    private static final NoCreativeManager INSTANCE = new NoCreativeManager();

    /**
     * Volatile so that a listener set on one thread is seen by readers on any other thread.
     */
    private volatile NoCreativeListener listener;

    public static NoCreativeManager getInstance() {
        return INSTANCE;
    }

    public NoCreativeListener getListener() {
        return listener;
    }

    public void setListener(NoCreativeListener listener) {
        this.listener = listener;
    }
}
