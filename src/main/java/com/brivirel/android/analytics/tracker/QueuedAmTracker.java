/*
 * Forwards events to Am3.logEvent only while the Am3 state counts as active, and holds them in a
 * queue otherwise. A state listener drops the queue when the state becomes DEACTIVATED and flushes
 * it when the state becomes AUTO_SPOT_PROCESSING. track also flushes before logging, so queued
 * events keep their order. Properties are ignored.
 */
package com.brivirel.android.analytics.tracker;

import com.brivirel.am3.Am3;
import com.brivirel.android.analytics.AnalyticsEvent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

class QueuedAmTracker implements AnalyticsSink {

    private final BlockingQueue<AnalyticsEvent> queue;

    QueuedAmTracker() {
        this.queue = new LinkedBlockingQueue<>();
        // Drop queued events on deactivation, flush them when auto spot processing starts.
        Am3.addStateListener((oldState, newState) -> {
            switch (newState) {
                case DEACTIVATED:
                    queue.clear();
                    break;
                case AUTO_SPOT_PROCESSING:
                    flushQueue();
                    break;
                default:
                    break;
            }

        });
    }

    /**
     * EMPTY, INITIALIZATION, NO_DATA, DEACTIVATED and FINISHED count as inactive; any other state
     * counts as active.
     */
    private boolean isActive() {
        switch (Am3.getState()) {
            case EMPTY:
            case INITIALIZATION:
            case NO_DATA:
            case DEACTIVATED:
            case FINISHED:
                return false;
            default:
                return true;
        }
    }

    private void flushQueue() {
        // The size check skips an empty queue, and in the loop poll returning null ends the drain.
        if (queue.size() == 0) return;
        for(;;) {
            AnalyticsEvent event = queue.poll();
            if (event == null) {
                break;
            }
            Am3.logEvent(event);
        }
    }

    @Override
    public void track(AnalyticsEvent event) {
        if(isActive()) {
            flushQueue();
            Am3.logEvent(event);
        } else {
            queue.add(event);
        }

    }

    @Override
    public void setProperty(String name, String value) {}
}
