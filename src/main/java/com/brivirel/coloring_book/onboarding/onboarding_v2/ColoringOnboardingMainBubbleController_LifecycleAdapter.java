/*
 * Lifecycle adapter that calls the controller's onDestroy when an ON_DESTROY event arrives and
 * ignores every other event. The catch-all onAny pass does nothing; when a MethodCallsLogger is
 * supplied, the call goes ahead only if the logger approves it.
 */
package com.brivirel.coloring_book.onboarding.onboarding_v2;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ColoringOnboardingMainBubbleController_LifecycleAdapter implements GeneratedAdapter {
  final ColoringOnboardingMainBubbleController controller;

  ColoringOnboardingMainBubbleController_LifecycleAdapter(ColoringOnboardingMainBubbleController controller) {
    this.controller = controller;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall("onDestroy", 1)) {
        controller.onDestroy();
      }
    }
  }
}
