/* Stand-in for the MoPub SDK fork the ads module was built on (com.mopub.*): no network, no fill. */
package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public final class MoPub {
    public enum LocationAwareness { NORMAL, DISABLED }

    private static volatile PersonalInfoManager personalInfoManager;

    private MoPub() {}

    /** Finishes at once on the main thread: there is no ad server to sync with. */
    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     SdkInitializationListener listener) {
        if (personalInfoManager == null) {
            personalInfoManager = new PersonalInfoManager(context.getApplicationContext());
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onInitializationFinished();
            }
        });
    }

    /** Null until initializeSdk has run, as in the SDK. */
    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }

    public static void setLocationAwareness(LocationAwareness awareness) {}

    public static void disableViewability(ExternalViewabilitySessionManager.ViewabilityVendor vendor) {}

    public static void setAdvancedBiddingEnabled(boolean enabled) {}

    public static void initializeRewardedVideo(Activity activity) {}

    public static void onCreate(Activity activity) {}

    public static void onStart(Activity activity) {}

    public static void onResume(Activity activity) {}

    public static void onPause(Activity activity) {}

    public static void onStop(Activity activity) {}

    public static void onDestroy(Activity activity) {}

    public static void onBackPressed(Activity activity) {}
}
