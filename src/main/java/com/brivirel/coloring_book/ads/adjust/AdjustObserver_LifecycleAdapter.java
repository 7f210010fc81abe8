/*
 * Dispatches lifecycle events to an AdjustObserver without reflection: ON_RESUME calls resume,
 * ON_PAUSE calls pause, and every other event, as well as the ON_ANY pass, does nothing. When a
 * MethodCallsLogger is passed, a handler runs only if the logger approves its name, so a handler
 * already recorded for this dispatch is not run again.
 */
package com.brivirel.coloring_book.ads.adjust;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AdjustObserver_LifecycleAdapter implements GeneratedAdapter {
    final AdjustObserver mReceiver;

    AdjustObserver_LifecycleAdapter(AdjustObserver receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("resume", 1)) {
                this.mReceiver.resume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("pause", 1)) {
                this.mReceiver.pause();
            }
            return;
        }
    }
}
