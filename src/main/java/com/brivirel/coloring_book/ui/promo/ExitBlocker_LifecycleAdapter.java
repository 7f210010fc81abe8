/*
 * Routes lifecycle events to ExitBlocker: ON_RESUME calls onActivityResume and ON_DESTROY calls
 * onActivityDestroy, while every other event is ignored. When a MethodCallsLogger is passed, each
 * call first goes through approveCall, which can refuse a repeated call for the same dispatch.
 */
package com.brivirel.coloring_book.ui.promo;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ExitBlocker_LifecycleAdapter implements GeneratedAdapter {
    final ExitBlocker exitBlocker;

    ExitBlocker_LifecycleAdapter(ExitBlocker exitBlocker) {
        this.exitBlocker = exitBlocker;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The ON_ANY pass returns at once, because ExitBlocker has only specific-event handlers.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onActivityResume", 1)) {
                this.exitBlocker.onActivityResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onActivityDestroy", 1)) {
                this.exitBlocker.onActivityDestroy();
            }
            return;
        }
    }
}
