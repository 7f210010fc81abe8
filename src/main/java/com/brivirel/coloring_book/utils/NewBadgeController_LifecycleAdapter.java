/*
 * Routes lifecycle events to NewBadgeController: ON_CREATE calls create and ON_DESTROY calls
 * destroy. Other events, and every onAny dispatch, do nothing.
 */
package com.brivirel.coloring_book.utils;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class NewBadgeController_LifecycleAdapter implements GeneratedAdapter {
    final NewBadgeController controller;

    NewBadgeController_LifecycleAdapter(NewBadgeController controller) {
        this.controller = controller;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // When a logger is present, a method runs only if the logger approves the call, which
            // keeps the same method from running twice for one event.
            if (!hasLogger || logger.approveCall("create", 1)) {
                controller.create();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("destroy", 1)) {
                controller.destroy();
            }
        }
    }
}
