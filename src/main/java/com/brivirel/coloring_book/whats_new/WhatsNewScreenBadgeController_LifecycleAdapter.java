/*
 * Forwards lifecycle events to WhatsNewScreenBadgeController: ON_CREATE calls its onCreate,
 * ON_DESTROY calls its onDestroy, and every other event does nothing.
 */
package com.brivirel.coloring_book.whats_new;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class WhatsNewScreenBadgeController_LifecycleAdapter implements GeneratedAdapter {

    final WhatsNewScreenBadgeController mReceiver;

    WhatsNewScreenBadgeController_LifecycleAdapter(WhatsNewScreenBadgeController wrapped) {
        mReceiver = wrapped;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
            boolean onAny, MethodCallsLogger logger) {

        boolean hasLogger = logger != null;
        // The receiver has no catch-all handler, so the onAny pass returns at once.
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_CREATE) {
            // With a logger, approveCall lets each method name run once per event, so a receiver
            // reached through more than one adapter is not called twice. Without a logger the call
            // always goes through.
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                mReceiver.onCreate();
            }
            return;
        }

        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
    }
}
