// Stand-in for LeakCanary 1.x (a debug tool that dumps and analyses the heap in a separate
// process; it has no place on this host): no analyzer process, and install watches nothing.
package com.squareup.leakcanary;

import android.app.Application;
import android.content.Context;

public final class LeakCanary {
    public static boolean isInAnalyzerProcess(Context context) {
        return false;
    }

    public static void install(Application application) {
    }
}
