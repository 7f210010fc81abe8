/*
 * Routes lifecycle events from a LifecycleOwner to a Parallax: ON_START calls startParallax and
 * ON_STOP calls stopParallax, each only when no logger is given or the logger approves it. The
 * onAny pass and every other event do nothing.
 */
package com.brivirel.coloring_book.onboarding;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class Parallax_LifecycleAdapter implements GeneratedAdapter {
    final Parallax parallax;

    Parallax_LifecycleAdapter(Parallax receiver) {
        this.parallax = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {
        final boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // The logger check lets a caller veto a repeat; with a null logger the method always
            // runs.
            if (!hasLogger || logger.approveCall("startParallax", 1)) {
                parallax.startParallax();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("stopParallax", 1)) {
                parallax.stopParallax();
            }
            return;
        }
    }
}
