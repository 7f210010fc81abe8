/*
 * Forwards an owner's lifecycle events to a FirstLaunchObserver: ON_RESUME calls
 * resume$app_googleAdsRelease and ON_PAUSE calls pause$app_googleAdsRelease, each only when any
 * given MethodCallsLogger approves. Every other event is ignored.
 */
package com.brivirel.coloring_book.utils.navigation;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class FirstLaunchObserver_LifecycleAdapter implements GeneratedAdapter {
    final FirstLaunchObserver observer;

    FirstLaunchObserver_LifecycleAdapter(FirstLaunchObserver observer) {
        this.observer = observer;
    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean has_logger = logger != null;
        // Calls flagged onAny are dropped, because the observer reacts only to the two specific
        // events.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!has_logger || logger.approveCall("resume$app_googleAdsRelease", 1)) {
                this.observer.resume$app_googleAdsRelease();
            }
        } else if (event == Lifecycle.Event.ON_PAUSE && (!has_logger || logger.approveCall("pause$app_googleAdsRelease", 1))) {
            this.observer.pause$app_googleAdsRelease();
        }
    }
}
