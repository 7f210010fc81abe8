/*
 * Runs start-of-session work. It schedules the scheduled utility, clear history, social feed and
 * report count jobs, and once a non-empty tracking id appears in preferences it schedules the
 * conditional utility job. The work runs when the object is built during an active session and
 * again on each later session start passed in through the listener.
 */
package com.brivirel.coloring_book.utils;

import android.text.TextUtils;

import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.coloring_book.job.ClearHistoryJob;
import com.brivirel.coloring_book.job.ConditionalUtilityJob;
import com.brivirel.coloring_book.job.ReportCountCleanJob;
import com.brivirel.coloring_book.job.ScheduledUtilityJob;
import com.brivirel.coloring_book.job.SocialFeedNotificationJob;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import timber.log.Timber;

public class SessionStartController extends SessionListener {

    private final AppPreferences appState;

    public SessionStartController(AppPreferences appState) {
        this.appState = appState;
        // STATE_ACTIVE is the session tracker state that triggers onSessionStart
        if (SessionTracker.getInstance().getState() == SessionTracker.STATE_ACTIVE) {
            handleStart();
        }
    }

    private void handleStart() {
        Timber.d("handleStart");
        ScheduledUtilityJob.schedule();

        // Waits for the first non-empty id and then finishes. It is held in disposables, so a
        // STATE_NONE event cancels it if the id has not appeared yet.
        disposables.add(
                appState.getSubsLdTrackId().asObservable()
                        .filter(trackId -> !TextUtils.isEmpty(trackId))
                        .firstElement()
                        .subscribe(trackId -> ConditionalUtilityJob.scheduleIfNeeded(false))
        );
        ClearHistoryJob.scheduleJob();
        SocialFeedNotificationJob.scheduleJob();
        ReportCountCleanJob.scheduleJob();
    }

    @Override
    public void onSessionStart() {
        super.onSessionStart();
        handleStart();
    }
}
