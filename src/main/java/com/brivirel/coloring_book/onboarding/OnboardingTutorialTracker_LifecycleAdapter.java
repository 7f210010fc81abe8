/*
 * Routes lifecycle events to OnboardingTutorialTracker: ON_CREATE calls onCreate and ON_DESTROY
 * calls onDestroy, while every other event is ignored.
 */
package com.brivirel.coloring_book.onboarding;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Generated adapter for {@link OnboardingTutorialTracker}.
 */
public class OnboardingTutorialTracker_LifecycleAdapter implements GeneratedAdapter {

    final OnboardingTutorialTracker tracker;

    OnboardingTutorialTracker_LifecycleAdapter(OnboardingTutorialTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean hasNewCalls,
            MethodCallsLogger logger) {
        final boolean hasLogger = logger != null;
        // When hasNewCalls is set, nothing is dispatched, not even for the two handled events.
        if (hasNewCalls) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // Without a logger the call always goes through; with one, it runs only when
            // approveCall agrees for that method name.
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                tracker.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                tracker.onDestroy();
            }
            return;
        }
    }
}
