// Stand-in for the Facebook SDK core's log categories (com.facebook.LoggingBehavior; a sign-in and
// analytics service, not rebuilt here).
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
