/*
 * Builds the five sinks the dispatcher sends to and returns them as an unmodifiable set. Each call
 * creates new instances, so constructor side effects such as subscriptions and listener
 * registration happen again.
 */
package com.brivirel.android.analytics.tracker;

import android.app.Application;

import com.brivirel.android.SdkConfig;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class TrackerFactory {

    /**
     * Creates set of trackers based on config.
     *
     * @param config sdk config
     * @return Set of trackers.
     */
    public static Set<AnalyticsSink> createTrackers(SdkConfig config) {
        Application application = config.getApplication();
        // A HashSet keeps no set order, so sinks receive each event in no fixed sequence.
        Set<AnalyticsSink> trackers = new HashSet<>();
        trackers.add(new FacebookTracker(application));
        trackers.add(new FirebaseTracker(application));
        trackers.add(new QueuedAmTracker());
        trackers.add(new AdjustTracker(config));
        trackers.add(new DatabaseQueueTracker());
        return Collections.unmodifiableSet(trackers);
    }
}
