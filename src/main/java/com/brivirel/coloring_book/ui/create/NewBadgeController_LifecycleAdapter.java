/*
 * Routes lifecycle events to NewBadgeController: ON_CREATE calls create and ON_DESTROY calls
 * destroy. Calls with onAny set, and all other events, do nothing. When a logger is given, each
 * call goes through only if approveCall allows that method name.
 */
package com.brivirel.coloring_book.ui.create;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class NewBadgeController_LifecycleAdapter implements GeneratedAdapter {
  final NewBadgeController controller;

  NewBadgeController_LifecycleAdapter(NewBadgeController controller) {
    this.controller = controller;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger mc) {
    boolean hasLogger = mc != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      if (!hasLogger || mc.approveCall("create", 1)) {
        controller.create();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || mc.approveCall("destroy", 1)) {
        controller.destroy();
      }
      return;
    }
  }
}
