package com.brivirel.coloring_book.utils;

import com.brivirel.android.sessiontracker.SessionTracker;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Reacts to session tracker states: 101 runs the session start hook, 202 clears the disposables.
 */
public class SessionListener {

    protected final CompositeDisposable disposables = new CompositeDisposable();

    protected void onSessionStart() {

    }

    /**
     * Any state other than 101 or 202 is ignored.
     */
    private void onSessionEvent(int event) {
        switch (event) {
            case 101:
                onSessionStart();
                break;
            case 202:
                clearDisposables();
                break;
        }
    }

    protected void clearDisposables() {
        disposables.clear();
    }

    /**
     * This subscription is not added to disposables, so state 202 leaves it running.
     */
    public void observeSession() {
        SessionTracker.getInstance()
                .getStateObservable()
                .subscribe(this::onSessionEvent);
    }
}
