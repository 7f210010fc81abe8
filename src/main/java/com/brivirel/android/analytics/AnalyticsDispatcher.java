/*
 * Routes each analytics event and user property to a fixed set of sinks built from the SDK config.
 * Am3Event instances go only to Am3.logEvent. All other events go to every sink, and a sink that
 * exposes a provider receives an event only if the config filter allows that event's class for the
 * provider. A property reaches a provider-backed sink only when PropertyStateStore.updateState
 * returns true and the filter allows the property name; sinks without a provider always get it. A
 * non-null track ID from config is set as a property at construction and attached to segment-aware
 * events.
 */
package com.brivirel.android.analytics;

import com.brivirel.am3.Am3;
import com.brivirel.am3.model.Am3Event;
import com.brivirel.android.SdkConfig;
import com.brivirel.android.tracking.filter.Provider;
import com.brivirel.android.tracking.filter.ProviderConfig;
import com.brivirel.android.tracking.filter.ProviderFilters;
import com.brivirel.android.tracking.filter.state.PropertyStateStore;
import com.brivirel.android.analytics.tracker.AnalyticsSink;
import com.brivirel.android.analytics.tracker.TrackerFactory;
import com.brivirel.android.event.manual.SegmentAwareEvent;

import java.util.Set;

final class AnalyticsDispatcher implements EventListener {

    private final Set<AnalyticsSink> trackers;
    private final String segmentId;
    private final ProviderFilters filter;
    private final PropertyStateStore contextProvider;

    AnalyticsDispatcher(SdkConfig config) {
        this.trackers = TrackerFactory.createTrackers(config);
        this.segmentId = config.getLdTrackId();
        this.filter = config.getEventRegistry();
        this.contextProvider = new PropertyStateStore(config.getApplication().getApplicationContext());

        // Set segment ID
        if (segmentId != null) {
            // This runs after every field is assigned, because setUserProperty reads trackers,
            // contextProvider and filter.
            setUserProperty("LDtrackID", segmentId);
        }
    }

    /**
     * Only events implementing SegmentAwareEvent get the entry, and a null ID attaches nothing.
     */
    private void attachSegment(AnalyticsEvent event) {
        if (segmentId != null && (event instanceof SegmentAwareEvent)) {
            event.attach("Segment ID", segmentId);
        }
    }

    @Override
    public void logEvent(AnalyticsEvent event) {
        // Update event.
        attachSegment(event);
        // Log event.
        if (event instanceof Am3Event) {
            Am3.logEvent(event);
        } else {
            for (AnalyticsSink tracker : trackers) {
                if (tracker instanceof ProviderConfig) {
                    if (filter.isClassAllowed(((ProviderConfig) tracker).getProvider(), event.getClass())) {
                        tracker.track(event);
                    }
                } else {
                    tracker.track(event);
                }
            }
        }
    }

    @Override
    public void setUserProperty(String name, String value) {
        // Set property.
        for (AnalyticsSink tracker : trackers) {
            if (tracker instanceof ProviderConfig) {
                ProviderConfig providerConfig = ((ProviderConfig) tracker);
                Provider provider = providerConfig.getProvider();
                // updateState runs before the name check, so it is called for every
                // provider-backed sink even when the name is then rejected.
                if (contextProvider.updateState(provider, name, value)) {
                    if (filter.isNameAllowed(providerConfig.getProvider(), name)) {
                        tracker.setProperty(name, value);
                    }
                }
            } else {
                tracker.setProperty(name, value);
            }

        }
    }
}
