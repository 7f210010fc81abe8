package com.brivirel.coloring_book.ads.adjust;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import com.adjust.sdk.Adjust;

/**
 * Forwards the observed lifecycle's resume and pause to Adjust.
 */
public class AdjustObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void resume() {
        Adjust.onResume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void pause() {
        Adjust.onPause();
    }
}
