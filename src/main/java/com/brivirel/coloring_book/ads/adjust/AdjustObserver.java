/*
 * Forwards the resume and pause events of the lifecycle it observes to the Adjust SDK's onResume
 * and onPause calls.
 */
package com.brivirel.coloring_book.ads.adjust;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.adjust.sdk.Adjust;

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
