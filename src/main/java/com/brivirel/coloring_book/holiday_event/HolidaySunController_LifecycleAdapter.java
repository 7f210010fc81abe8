/*
 * Routes lifecycle events from an owner to a HolidaySunController. ON_CREATE calls its onCreate,
 * ON_DESTROY calls its onDestroy, other events are ignored, and the onAny pass does nothing. When
 * a MethodCallsLogger is given, a call runs only if the logger approves that method name, which
 * lets it refuse a repeated call.
 */
package com.brivirel.coloring_book.holiday_event;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class HolidaySunController_LifecycleAdapter implements GeneratedAdapter {
   final HolidaySunController controller;

   HolidaySunController_LifecycleAdapter(HolidaySunController controller) {
      this.controller = controller;
   }

   @Override
   public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
      boolean hasLogger;
      if(logger != null) {
         hasLogger = true;
      } else {
         hasLogger = false;
      }

      // Both controller methods are tied to specific events, so the onAny pass has nothing to
      // invoke.
      if(!onAny) {
         if(event == Lifecycle.Event.ON_DESTROY) {
            if(!hasLogger || logger.approveCall("onDestroy", 1)) {
               this.controller.onDestroy();
            }

         } else if(event == Lifecycle.Event.ON_CREATE) {
            if(!hasLogger || logger.approveCall("onCreate", 1)) {
               this.controller.onCreate();
            }

         }
      }
   }
}
