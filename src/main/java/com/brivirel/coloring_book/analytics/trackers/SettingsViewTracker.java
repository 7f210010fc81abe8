/*
 * Sends a delayed screen event for a settings screen and remembers whether it was sent.
 * restoreState sets the screen name and turns tracking on or off, scheduleTrack posts a track 1100
 * ms later unless the view was already tracked, and cancelPendingTrack drops anything still
 * queued. saveState and restoreState carry viewTracked through a Bundle so a recreated screen is
 * not reported again.
 */
package com.brivirel.coloring_book.analytics.trackers;

import android.arch.lifecycle.LifecycleObserver;
import android.os.Bundle;
import android.os.Handler;

import com.brivirel.android.event.screen.ScreenEvent;
import com.brivirel.coloring_book.tracking.Analytics;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsViewTracker implements LifecycleObserver {

    public static final Companion Companion = new Companion(null);
    /**
     * Resolves to "SettingsViewTracker:isViewTracked", the Bundle key shared by saveState and
     * restoreState.
     */
    private static final String viewTrackedKey = SettingsViewTracker.class.getSimpleName() + ":isViewTracked";
    private boolean trackingEnabled = true;
    private boolean viewTracked;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this tracker, so
     * posted tracks run on that thread, which must have a looper.
     */
    private final Handler handler = new Handler();
    private String screenName = "None";


    public static final void access$trackView(SettingsViewTracker tracker) {
        tracker.trackView();
    }

    private final void trackEmptyView() {
        if (!trackingEnabled) {
            return;
        }
        Analytics.instance.track(new ScreenEvent("None"));
    }

    private final void trackView() {
        if (!trackingEnabled) {
            return;
        }
        viewTracked = true;
        Analytics.instance.track(new ScreenEvent(screenName));

    }

    public final void trackIfNotViewed() {
        if (!viewTracked) {
            // trackEmptyView leaves viewTracked false, so each call here while nothing was tracked
            // sends another "None" event.
            trackEmptyView();
        }
    }

    public final void saveState(Bundle outState) {
        Intrinsics.checkParameterIsNotNull(outState, "outState");
        outState.putBoolean(viewTrackedKey, viewTracked);
    }

    public final void restoreState(String newScreenName, Bundle savedInstanceState) {
        if (newScreenName == null) {
            // A null name turns tracking off for trackView, trackEmptyView and scheduleTrack, and
            // keeps the previous screenName.
            trackingEnabled = false;
        } else {
            trackingEnabled = true;
            this.screenName = newScreenName;
        }
        if (savedInstanceState != null) {
            // A Bundle without the key reads back false.
            viewTracked = savedInstanceState.getBoolean(viewTrackedKey);

        }
    }

    public final void cancelPendingTrack() {
        handler.removeCallbacksAndMessages(null);
    }

    public final void scheduleTrack() {
        if (!viewTracked && trackingEnabled) {
            handler.postDelayed(new TrackViewRunnable(this), 1100);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
