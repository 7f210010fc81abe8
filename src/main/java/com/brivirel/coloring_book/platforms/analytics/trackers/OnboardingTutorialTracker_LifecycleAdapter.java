/*
 * Forwards lifecycle events to an OnboardingTutorialTracker: ON_CREATE calls onCreate and
 * ON_DESTROY calls onDestroy, while other events are ignored.
 */
package com.brivirel.coloring_book.platforms.analytics.trackers;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class OnboardingTutorialTracker_LifecycleAdapter implements GeneratedAdapter {

  final OnboardingTutorialTracker tracker;

  OnboardingTutorialTracker_LifecycleAdapter(OnboardingTutorialTracker tracker) {
    this.tracker = tracker;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean hasTimestamps,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // When hasTimestamps is true nothing is dispatched; when a logger is supplied, each callback
    // runs only if the logger approves that method name, otherwise it runs unconditionally.
    if (hasTimestamps) {
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      if (!hasLogger || logger.approveCall("onCreate", 1)) {
        tracker.onCreate();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall("onDestroy", 1)) {
        tracker.onDestroy();
      }
    }
  }
}
