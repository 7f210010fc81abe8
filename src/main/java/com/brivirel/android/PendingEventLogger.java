/*
 * Buffers analytics calls made before BrivirelSdk has a config and forwards them afterwards. On
 * construction it registers applyConfig with BrivirelSdk. When that runs, it creates the real
 * logger from AnalyticsFactory and drains both buffers. The public calls and applyConfig share the
 * object's lock, so no call can slip into a buffer after it has been drained.
 */
package com.brivirel.android;

import com.brivirel.android.analytics.AnalyticsEvent;
import com.brivirel.android.analytics.EventListener;
import com.brivirel.android.analytics.AnalyticsFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Caches user properties and events until BrivirelSdk has a config, then replays each list in
 * arrival order.
 */
final class PendingEventLogger implements EventListener {
    private List<UserProperty> pendingUserProperties = new ArrayList<>();
    private List<AnalyticsEvent> pendingEvents = new ArrayList<>();
    /**
     * Null until applyConfig runs; whether it is null decides between caching and forwarding.
     */
    private EventListener logger;

    /**
     * This runs during BrivirelSdk static init, which is why sConfigListeners is declared before
     * sEventsLogger.
     */
    PendingEventLogger() {
        BrivirelSdk.addConfigListener(this::applyConfig);
    }

    private synchronized void applyConfig(SdkConfig config) {
        logger = AnalyticsFactory.create(config);
        // Properties are replayed before events, so an event cached before a property still
        // reaches the logger after it: setUserProperty A, logEvent E, setUserProperty B are
        // replayed as A, B, E.
        flushUserProperties(logger);
        // The emptied buffers are immutable, which works because logger is non-null from here on
        // and the add branches are no longer taken.
        pendingUserProperties = Collections.emptyList();
        flushEvents(logger);
        pendingEvents = Collections.emptyList();
    }

    private void flushUserProperties(EventListener logger) {
        for (UserProperty userProperty : pendingUserProperties) {
            timber.log.Timber.d("Set user property %s=%s", userProperty.name, userProperty.value);
            logger.setUserProperty(userProperty.name, userProperty.value);
        }

    }

    private void flushEvents(EventListener logger) {
        for (AnalyticsEvent pendingEvents : pendingEvents) {
            timber.log.Timber.d("Log event %s", pendingEvents);
            logger.logEvent(pendingEvents);
        }
    }

    @Override
    public synchronized void setUserProperty(String name, String value) {
        if (logger == null) {
            timber.log.Timber.d("Cache user property %s=%s", name, value);
            pendingUserProperties.add(new UserProperty(name, value));
        } else {
            timber.log.Timber.d("Set user property %s=%s", name, value);
            logger.setUserProperty(name, value);
        }
    }

    @Override
    public synchronized void logEvent(AnalyticsEvent event) {
        if (logger == null) {
            timber.log.Timber.d("Cache event %s", event);
            pendingEvents.add(event);
        } else {
            timber.log.Timber.d("Log event %s", event);
            logger.logEvent(event);
        }
    }

    private static final class UserProperty {
        public final String name;
        public final String value;

        private UserProperty(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
