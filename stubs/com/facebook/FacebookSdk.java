// Stand-in for the Facebook SDK core (com.facebook.FacebookSdk; a sign-in and analytics service,
// not rebuilt here). Like the real one it counts as initialized once the app runs.
package com.facebook;

public final class FacebookSdk {

    public static boolean isInitialized() {
        return true;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }

    public static void setIsDebugEnabled(boolean enabled) {
    }
}
