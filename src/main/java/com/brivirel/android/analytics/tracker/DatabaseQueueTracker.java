/*
 * Buffers events in memory until the event database reports ready, then writes them in arrival
 * order. The constructor subscribes to observeReady and flushes on each true emission. track
 * drains any backlog before writing the new event, so earlier events stay ahead of it. Properties
 * are ignored.
 */
package com.brivirel.android.analytics.tracker;

import com.brivirel.android.event.db.AppEventStateManager;
import com.brivirel.android.analytics.AnalyticsEvent;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

class DatabaseQueueTracker implements AnalyticsSink {

    private final BlockingQueue<AnalyticsEvent> queue;
    private final AppEventStateManager database;

    DatabaseQueueTracker() {
        this.queue = new LinkedBlockingQueue<>();
        this.database = AppEventStateManager.getInstance();
        this.database.observeReady()
                .filter((Predicate<Boolean>) ready -> ready) // Filter out false emits non-initialized state
                .doOnNext((Consumer<Boolean>) ready -> flushQueue()) // Flush events as soon as database initialized
                .subscribe();
    }

    private void flushQueue() {
        if (queue.isEmpty()) {
            return;
        }
        // poll returns null once the queue is empty, which ends the loop without blocking; events
        // added by another thread during the drain are written too.
        for (;;) {
            AnalyticsEvent event = queue.poll();
            if (event == null) {
                break;
            }
            database.track(event);
        }
    }

    @Override
    public void track(AnalyticsEvent event) {
        if (database.isReady()) {
            flushQueue();
            database.track(event);
        } else {
            queue.add(event);
        }
    }

    @Override
    public void setProperty(String name, String value) {

    }
}
