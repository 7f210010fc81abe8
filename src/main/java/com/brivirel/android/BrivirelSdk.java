/*
 * Holds the process-wide analytics state: one SdkConfig set by init, an optional event
 * interceptor, and a PendingEventLogger that buffers events until a config exists. Code that needs
 * the config registers a ConfigListener. Listeners added before init are queued and run once
 * inside init, and later ones run at once. init also starts observers on stored preferences and on
 * session state, which set user properties, log session events and send Adjust events. logEvent
 * and setUserProperty may be called before init because the logger caches them.
 */
package com.brivirel.android;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.brivirel.android.analytics.AnalyticsEvent;
import com.brivirel.android.analytics.EventInterceptor;
import com.brivirel.android.analytics.EventListener;
import com.brivirel.android.analytics.device.DeviceStatus;
import com.brivirel.android.analytics.permission.PermissionStatus;
import com.brivirel.android.common.prefs.PlatformPreferences;
import com.brivirel.android.event.session.SessionPropertiesEvent;
import com.brivirel.android.attribution.AdjustUserProperty;
import com.brivirel.android.event.db.AppEventStateManager;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.android.tracking.filter.Provider;
import com.brivirel.android.tracking.filter.StringFilter;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Keep
@SuppressLint("CheckResult")
public final class BrivirelSdk {

    /**
     * True once Braze (Appboy) is initialized; Braze pushes are handed on only then.
     */
    public static final BehaviorSubject<Boolean> brazeInitialized = BehaviorSubject.createDefault(Boolean.FALSE);

    /**
     * Set once by init and never cleared; once it is non-null, addConfigListener calls listeners
     * directly instead of queueing them.
     */
    private static SdkConfig sConfig;
    private static volatile EventInterceptor sEventInterceptor;
    // must be initialized before sEventsLogger, whose constructor registers a config listener
    private static List<ConfigListener> sConfigListeners = new CopyOnWriteArrayList<>();
    private static EventListener sEventsLogger = new PendingEventLogger();

    private BrivirelSdk() {
    }

    /**
     * Synchronized with init, so a listener is either queued before init drains the list or sees
     * sConfig already set, and is never lost between the two.
     */
    static synchronized void addConfigListener(ConfigListener listener) {
        if (sConfig == null) {
            sConfigListeners.add(listener);
        } else {
            listener.onConfigChanged(sConfig);
        }
    }

    public static SdkConfig forApp(Application app) {
        return new SdkConfig(app);
    }

    static synchronized void init(SdkConfig sdkConfig) {
        // Later configs are ignored, so only the first start() takes effect.
        if (sConfig != null) return;
        sConfig = sdkConfig;

        // notify interested in config listeners
        notifyConfigListeners(sdkConfig);
        // After draining, the list is swapped for an immutable empty one; no further add reaches
        // it, because addConfigListener now takes the direct branch.
        sConfigListeners = Collections.emptyList();

        Application app = sdkConfig.getApplication();
        // automatically log installer source
        observeInstallerPackage(app);
        // automatically log subscription status
        observeSubscriptionStatus(app);

        initStateManager(app);

        observeSessionState(app, sdkConfig.getAdjustToken());
        // Braze is one of the providers that the config starts (Provider.BRAZE).
        brazeInitialized.onNext(Boolean.TRUE);
    }

    private static void initStateManager(Context context) {
        AppEventStateManager.getInstance().init(context);
    }

    public static void logEvent(AnalyticsEvent event) {
        // Reading the volatile field once keeps the null check and the call on the same
        // interceptor even if another thread replaces it.
        EventInterceptor eventInterceptor = sEventInterceptor;
        if (eventInterceptor != null) {
            eventInterceptor.intercept(event);
        }
        event.register(sEventsLogger);
    }

    private static void notifyConfigListeners(SdkConfig sdkConfig) {
        for (ConfigListener listener : sConfigListeners) {
            listener.onConfigChanged(sdkConfig);
        }
    }

    private static void observeInstallerPackage(Context app) {
        PlatformPreferences.getInstance(app).getFourthValue()
                .asObservable()
                .filter((Predicate<String>) value -> !TextUtils.isEmpty(value))
                .subscribe((Consumer<String>) value -> setUserProperty("Installer", value));
    }

    private static void observeSessionState(Context context, String adjustToken) {
        PermissionStatus permissionStatus = new PermissionStatus(context);
        DeviceStatus deviceStatus = new DeviceStatus(context);
        SessionTracker sessionTracker = SessionTracker.getInstance();

        // startWith and skip decide whether an initial ACTIVE is seen. If the tracker is already
        // active, the inserted ACTIVE is kept and session properties are logged at once. Otherwise
        // it is skipped and the first real state is awaited.
        sessionTracker
                .getStateObservable()
                .subscribeOn(Schedulers.computation())
                .startWith(Integer.valueOf(SessionTracker.STATE_ACTIVE))
                .skip(sessionTracker.getState() == SessionTracker.STATE_ACTIVE ? 0L : 1L)
                .subscribe((Consumer<Integer>) state -> {
                    if (state.intValue() == SessionTracker.STATE_ACTIVE) {
                        logEvent(new SessionPropertiesEvent()
                                .attach(permissionStatus.getStatus("Location"))
                                .attach(permissionStatus.getStatus("Notifications"))
                                .attach(deviceStatus.getStatus()));

                        // With an empty token in the config, only the session properties event is
                        // logged and no Adjust event is sent.
                        if (!TextUtils.isEmpty(adjustToken)) {
                            AdjustEvent event = new AdjustEvent(adjustToken);
                            Adjust.trackEvent(event);
                        }
                    } else if (state.intValue() == SessionTracker.STATE_WAITING) {
                        // In the waiting state, the current Adjust id is passed to
                        // AdjustUserProperty.
                        AdjustUserProperty.setAdjustId(Adjust.getAdid());
                    }
                });
    }

    private static void observeSubscriptionStatus(Context context) {
        // Unlike the installer observer, this one has no empty-value filter, so every emitted
        // value is set as the Subscription Status property.
        PlatformPreferences.getInstance(context).getThirdValue("Free")
                .asObservable()
                .subscribe((Consumer<String>) st -> setUserProperty("Subscription Status", st));
    }

    public static void registerEventInterceptor(EventInterceptor eventInterceptor) {
        BrivirelSdk.sEventInterceptor = eventInterceptor;
    }

    public static void setUserProperty(String property, String value) {
        sEventsLogger.setUserProperty(property, value);
    }

    public static void updateEventRegistery(Provider provider, StringFilter filter) {
        // Before start the change is queued and applied by init; after start it edits the live
        // config directly.
        addConfigListener(config -> config.addEventRegistry(provider, filter));
    }
}
