/*
 * Forwards events to the Facebook app events logger. The logger is created lazily, only after the
 * Facebook SDK reports it is initialized; until then events are dropped, not queued. For Event
 * instances the data is copied and four content keys are renamed to standard Facebook parameter
 * names. Other events pass their own bundle unchanged. Properties are ignored.
 */
package com.brivirel.android.analytics.tracker;

import android.content.Context;
import android.os.Bundle;

import com.brivirel.android.analytics.AnalyticsEvent;
import com.brivirel.android.analytics.content.Event;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

class FacebookTracker implements AnalyticsSink {

    private final Context context;
    private volatile AppEventsLogger logger;

    FacebookTracker(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking on the volatile field: the fast path skips the lock once a logger
     * exists, and the lock stops two threads from each creating one.
     */
    private AppEventsLogger getLogger() {
        AppEventsLogger current = logger;
        if (current != null) {
            return current;
        }

        synchronized (FacebookTracker.class) {
            if (logger == null && FacebookSdk.isInitialized()) {
                logger = AppEventsLogger.newLogger(context);
            }
        }

        return logger;
    }

    @Override
    public void track(AnalyticsEvent event) {
        AppEventsLogger logger = getLogger();
        if (logger == null) {
            return;
        }
        logger.logEvent(event.getName(), toBundle(event));
    }

    /**
     * A missing or non-string value leaves the bundle unchanged, so no empty target key is
     * written.
     */
    private void moveKey(Bundle bundle, String from, String to) {
        String value = bundle.getString(from);
        if (value == null) {
            return;
        }
        bundle.remove(from);
        bundle.putString(to, value);
    }

    private Bundle toBundle(AnalyticsEvent event) {
        if (event instanceof Event) {
            //this should return copy here
            Bundle b = new Bundle();
            b.putAll(event.getData());
            // Move to Facebook standard event params
            moveKey(b, "Content ID", "content_ids");
            moveKey(b, "Content Name", "content_name");
            moveKey(b, "Content Category", "content_category");
            moveKey(b, "Content Type", "content_type");

            return b;
        } else {
            return event.getData();
        }
    }

    @Override
    public void setProperty(String name, String value) {

    }
}
