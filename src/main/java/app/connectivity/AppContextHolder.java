package app.connectivity;

import android.content.Context;

import com.brivirel.android.AppContext;

/**
 * The app context for the connectivity helpers, and the ad debug switches the optimizer sets.
 */
public final class AppContextHolder {

    public static Context getContext() {
        return AppContext.INSTANCE.getApp();
    }

    public static void setDebugEnabled(boolean enabled) {
    }

    public static void setTestAdsEnabled(boolean enabled) {
    }
}
