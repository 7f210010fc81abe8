/*
 * Forwards lifecycle events to a FragmentVisibilityHandler: ON_RESUME calls onResume, ON_PAUSE
 * calls onPause and ON_DESTROY calls onDestroy, and any other event does nothing. When a
 * MethodCallsLogger is given, each call runs only if logger.approveCall agrees to it.
 */
package com.brivirel.coloring_book.ui.main;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class FragmentVisibilityHandler_LifecycleAdapter implements GeneratedAdapter {
    final FragmentVisibilityHandler handler;

    FragmentVisibilityHandler_LifecycleAdapter(FragmentVisibilityHandler handler) {
        this.handler = handler;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Nothing is dispatched on the onAny pass; only the pass for a specific event calls the
        // handler.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                this.handler.onResume();
                return;
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                this.handler.onPause();
                return;
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY && (!hasLogger || logger.approveCall("onDestroy", 1))) {
            this.handler.onDestroy();
        }
    }
}
