/*
 * Counts a Settings screen as viewed only after the user stays on it past a delay, sending one
 * ScreenViewEvent with the screen name, or a "None" event on destroy if no view was counted. The
 * host calls restoreState first to set the name and restore the tracked flag, scheduleTracking
 * when the screen becomes visible, onPause to cancel a pending count, saveState to persist the
 * flag and onDestroy at the end.
 */
package com.brivirel.coloring_book.settings;

import android.arch.lifecycle.LifecycleObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brivirel.android.event.screen.ScreenViewEvent;
import com.brivirel.coloring_book.tracking.EventTracker;

/**
 * Keeps track of Settings screen views (only top-level screen).
 */

public final class SettingsViewTracker implements LifecycleObserver {

    public static final Companion Companion = new Companion();

    private static final String viewTrackedKey = SettingsViewTracker.class.getSimpleName() + ":isViewTracked";
    private boolean trackingEnabled = true;
    private boolean viewTracked;
    private String screenName = "None";

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this tracker.
     */
    private final Handler handler = new Handler();

    public final void restoreState(@Nullable String screenName, @Nullable Bundle inState) {
        if (screenName == null) {
            trackingEnabled = false;
        } else {
            trackingEnabled = true;
            this.screenName = screenName;
        }

        if (inState != null) {
            // Restoring the flag keeps a recreated screen from counting a second view.
            viewTracked = inState.getBoolean(viewTrackedKey);
        }
    }

    public final void saveState(@NonNull Bundle outState) {
        outState.putBoolean(viewTrackedKey, viewTracked);
    }

    public final void onPause() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Если пользователь провёл в рамках вкладки более секунды, считаем это просмотром.
     */
    public final void scheduleTracking() {
        if (!viewTracked && trackingEnabled) {
            handler.postDelayed(this::trackScreenView, 1100);
        }
    }

    public final void onDestroy() {
        if (!viewTracked) trackNoneView();
    }

    private void trackScreenView() {
        if (!trackingEnabled) return;
        viewTracked = true;
        EventTracker.INSTANCE.track(new ScreenViewEvent(screenName));
    }

    private void trackNoneView() {
        if (!trackingEnabled) return;
        EventTracker.INSTANCE.track(new ScreenViewEvent("None"));
    }

    public static final class Companion {
        private Companion() {}
    }
}
