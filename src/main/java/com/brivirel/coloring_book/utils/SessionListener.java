package com.brivirel.coloring_book.utils;

import com.brivirel.android.sessiontracker.SessionTracker;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Reacts to session tracker states: STATE_ACTIVE runs the session start hook, STATE_NONE clears the disposables.
 */
public class SessionListener {

    protected final CompositeDisposable disposables = new CompositeDisposable();

    protected void onSessionStart() {

    }

    /**
     * Any state other than STATE_ACTIVE or STATE_NONE is ignored.
     */
    private void onSessionEvent(int event) {
        switch (event) {
            case SessionTracker.STATE_ACTIVE:
                onSessionStart();
                break;
            case SessionTracker.STATE_NONE:
                clearDisposables();
                break;
        }
    }

    protected void clearDisposables() {
        disposables.clear();
    }

    /**
     * This subscription is not added to disposables, so STATE_NONE leaves it running.
     */
    public void observeSession() {
        SessionTracker.getInstance()
                .getStateObservable()
                .subscribe(this::onSessionEvent);
    }
}
