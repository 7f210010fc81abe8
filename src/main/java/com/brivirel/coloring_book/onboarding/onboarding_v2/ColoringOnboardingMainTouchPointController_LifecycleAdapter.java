/*
 * Passes ON_DESTROY to the touch point controller's onDestroy and ignores all other events,
 * including the onAny pass. A supplied MethodCallsLogger must approve the call first; with no
 * logger, onDestroy is called directly on each ON_DESTROY.
 */
package com.brivirel.coloring_book.onboarding.onboarding_v2;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ColoringOnboardingMainTouchPointController_LifecycleAdapter implements GeneratedAdapter {
  final ColoringOnboardingMainTouchPointController controller;

  ColoringOnboardingMainTouchPointController_LifecycleAdapter(ColoringOnboardingMainTouchPointController controller) {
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
