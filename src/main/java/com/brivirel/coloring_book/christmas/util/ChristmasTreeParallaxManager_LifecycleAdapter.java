/*
 * Passes lifecycle events to ChristmasTreeParallaxManager: ON_START calls startParallax and
 * ON_STOP calls stopParallax, and all other events are ignored.
 */
package com.brivirel.coloring_book.christmas.util;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ChristmasTreeParallaxManager_LifecycleAdapter implements GeneratedAdapter {
    final ChristmasTreeParallaxManager target;

    ChristmasTreeParallaxManager_LifecycleAdapter(ChristmasTreeParallaxManager christmasTreeParallaxManager) {
        this.target = christmasTreeParallaxManager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Calls with onAny set are ignored, since the manager has no handler for any-event. When a
        // logger is present, each method runs only if approveCall accepts its name with argument
        // 1.
        if (!onAny) {
            if (event == Lifecycle.Event.ON_START) {
                if (!hasLogger || logger.approveCall("startParallax", 1)) {
                    this.target.startParallax();
                }
            } else if (event == Lifecycle.Event.ON_STOP && (!hasLogger || logger.approveCall("stopParallax", 1))) {
                this.target.stopParallax();
            }
        }
    }
}
