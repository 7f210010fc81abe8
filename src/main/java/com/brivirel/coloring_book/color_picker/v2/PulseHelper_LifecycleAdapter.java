/*
 * Routes lifecycle events to the pulse helper: ON_START calls onActivityStart and ON_STOP calls
 * onActivityStop, while other events and catch-all passes do nothing.
 */
package com.brivirel.coloring_book.color_picker.v2;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class PulseHelper_LifecycleAdapter implements GeneratedAdapter {
    final PulseHelper mReceiver;

    PulseHelper_LifecycleAdapter(PulseHelper mReceiver) {
        this.mReceiver = mReceiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a logger, the call runs only if the logger approves it; without one it always
            // runs.
            if (!hasLogger || logger.approveCall("onActivityStart", 1)) {
                mReceiver.onActivityStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onActivityStop", 1)) {
                mReceiver.onActivityStop();
            }
            return;
        }
    }
}
