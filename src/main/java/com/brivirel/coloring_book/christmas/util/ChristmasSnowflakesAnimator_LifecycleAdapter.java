/*
 * Passes lifecycle events to ChristmasSnowflakesAnimator: ON_START calls startSnowfall and ON_STOP
 * calls stopSnowfall, and all other events are ignored.
 */
package com.brivirel.coloring_book.christmas.util;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ChristmasSnowflakesAnimator_LifecycleAdapter implements GeneratedAdapter {
    final ChristmasSnowflakesAnimator target;

    ChristmasSnowflakesAnimator_LifecycleAdapter(ChristmasSnowflakesAnimator christmasSnowflakesAnimator) {
        this.target = christmasSnowflakesAnimator;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Calls with onAny set are ignored, since the animator has no handler for any-event. When
        // a logger is present, each method runs only if approveCall accepts its name with argument
        // 1.
        if (!onAny) {
            if (event == Lifecycle.Event.ON_START) {
                if (!hasLogger || logger.approveCall("startSnowfall", 1)) {
                    this.target.startSnowfall();
                }
            } else if (event == Lifecycle.Event.ON_STOP && (!hasLogger || logger.approveCall("stopSnowfall", 1))) {
                this.target.stopSnowfall();
            }
        }
    }
}
