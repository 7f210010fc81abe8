/*
 * Static entry point of the SDK that forwards each call to the SessionManager singleton, the
 * LinkInterceptor singleton or the current SessionController. initialize has to run first: it
 * stores the application and config in AppHolder, then starts the session manager, and it does
 * nothing once an application is stored. Calls that need a session report EMPTY or do nothing
 * while there is none. Ad and custom loads share one private path that differs only by SpotType,
 * while the deprecated listener load goes through the async path with a CallbackHolder.
 */
package com.brivirel.am3;

import android.app.Application;

import androidx.annotation.NonNull;

import com.brivirel.am3.internal.AppHolder;
import com.brivirel.am3.internal.Am3Config;
import com.brivirel.am3.internal.CallbackHolder;
import com.brivirel.am3.internal.LinkInterceptor;
import com.brivirel.am3.internal.SessionController;
import com.brivirel.am3.internal.SessionManager;
import com.brivirel.am3.internal.StartConfig;
import com.brivirel.am3.internal.EventReporter;
import com.brivirel.am3.model.Am3Event;
import com.brivirel.am3.model.SpotType;
import com.brivirel.android.analytics.AnalyticsEvent;

public class Am3 {

    public static void initialize(@NonNull Application application,
                                  @NonNull Am3Config config,
                                  @NonNull StartConfig startConfig) {
        // A stored application marks the SDK as initialised, so a second call is ignored even when
        // it passes a different config.
        if (AppHolder.getApplication() != null) {
            return;
        }
        // AppHolder is filled before the session manager is initialised with the start config.
        AppHolder.init(application, config);
        SessionManager.getInstance().init(startConfig);
    }

    public static void startWith(@NonNull StartConfig startConfig, String userId) {
        // Unlike initialize, this has no guard and always asks the session manager to restart with
        // the new config and user id.
        SessionManager.getInstance().restartSession(startConfig, userId);
    }

    /**
     * Add listener to changes of SDK states.
     */
    public static void addStateListener(SpotStateListener listener) {
        SessionManager.getInstance().addListener(listener);
    }

    public static void loadAd(@NonNull String placement, @NonNull SpotEventListener eventListener) {
        requestSpot(SpotType.AD, placement, eventListener);

    }

    public static void loadCustom(@NonNull String placement, @NonNull SpotEventListener eventListener) {
        requestSpot(SpotType.CUSTOM, placement, eventListener);
    }

    public static void addSpotListener(@NonNull String placement, @NonNull LinkClickListener listener) {
        LinkInterceptor.getInstance().addListener(placement, listener);
    }

    public static void addDeepLinkHandler(@NonNull String placement, @NonNull DeepLinkHandler handler) {
        LinkInterceptor.getInstance().addDeepLinkHandler(placement, handler);
    }

    public static SpotState getState() {
        SessionController session = SessionManager.getInstance().getSession();
        if (session != null) {
            return session.getState();
        }
        return SpotState.EMPTY;
    }

    public static void logEvent(AnalyticsEvent event) {
        SessionController session = SessionManager.getInstance().getSession();
        if (session != null) {
            EventReporter eventReporter = session.getReporter();
            // Am3Event instances get their own reporter call and every other event goes through
            // the generic one; with no session the event is dropped.
            if (event instanceof Am3Event) {
                eventReporter.sendAm3Event((Am3Event) event);
            } else {
                eventReporter.sendEvent(event);
            }
        }
    }

    private static void requestSpot(SpotType type, String placement, SpotEventListener eventListener) {
        SessionManager.getInstance().requestSpot(type, placement, eventListener);
    }

    @Deprecated
    public static void loadAdWithListener(@NonNull String placement, @NonNull ImpressionListener listener) {
        // A null SpotCallback makes CallbackHolder hand the result to the listener as type,
        // placement and price.
        requestSpotWithCallback(SpotType.AD, placement, null, listener);
    }

    private static void requestSpotWithCallback(SpotType type, String placement, SpotCallback spotCallback, ImpressionListener revenueCallback) {
        SessionManager.getInstance().requestSpotAsync(type, placement, new CallbackHolder(spotCallback, revenueCallback));
    }

    public static void showPendingSpot(SpotInfo spotInfo) {
        SessionController session = SessionManager.getInstance().getSession();
        if (session != null) {
            session.showPendingSpot(spotInfo);
        }
    }

}
