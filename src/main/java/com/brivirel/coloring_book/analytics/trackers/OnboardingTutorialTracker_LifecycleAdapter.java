/*
 * Dispatches lifecycle events to an OnboardingTutorialTracker without reflection: ON_CREATE calls
 * onCreate and ON_DESTROY calls onDestroy, so the start and finish analytics events follow the
 * owner's lifecycle. The ON_ANY pass and every other event do nothing, and when a
 * MethodCallsLogger is supplied a handler runs only if the logger approves its name.
 */
package com.brivirel.coloring_book.analytics.trackers;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class OnboardingTutorialTracker_LifecycleAdapter implements GeneratedAdapter {
    final OnboardingTutorialTracker mReceiver;

    OnboardingTutorialTracker_LifecycleAdapter(OnboardingTutorialTracker receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                this.mReceiver.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                this.mReceiver.onDestroy();
            }
            return;
        }
    }
}
