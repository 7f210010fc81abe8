/*
 * Forwards lifecycle events to the ColoringBadgeNewController it wraps, calling its onDestroy only
 * for ON_DESTROY and only on the per-event pass (onAny false). When a logger is given, the call
 * runs only if the logger approves it.
 */
package com.brivirel.coloring_book.edit.utils;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ColoringBadgeNewController_LifecycleAdapter implements GeneratedAdapter {
  final ColoringBadgeNewController mReceiver;

  ColoringBadgeNewController_LifecycleAdapter(ColoringBadgeNewController receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall("onDestroy", 1)) {
        mReceiver.onDestroy();
      }
    }
  }
}
