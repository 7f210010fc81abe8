/*
 * Calls a callback every 30 seconds while enabled. enable stores the callback and starts an RxJava
 * interval timer whose first tick also comes after 30 seconds. Each tick reads the current
 * callback, so setCallback or disable take effect from the next tick.
 */
package com.brivirel.coloring_book.edit;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

import java.util.concurrent.TimeUnit;

public final class AutoSaver {
    private static final long INTERVAL = 30000;
    public static final Companion Companion = new Companion();

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private Callback callback;

    /**
     * Disables the saver.
     */
    public final void disable() {
        Timber.d("Automatic save disabled");
        this.callback = null;
        // clear disposes every timer started by enable but leaves the container usable for a later
        // enable.
        compositeDisposable.clear();
    }

    /**
     * Enables the saver.
     */
    public final void enable(Callback callback) {
        Timber.d("Automatic save enabled");

        this.callback = callback;

        // Each call adds another timer, so enabling twice without disabling fires onAutoSave twice
        // per interval. Observable.interval emits on RxJava's computation scheduler, so onAutoSave
        // runs off the main thread.
        final Disposable subscription = Observable
                .interval(INTERVAL, INTERVAL, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public final void accept(Long aLong) {
                        Timber.d("Automatic save attempt");

                        final Callback current = getCallback();
                        if (current != null) {
                            current.onAutoSave();
                        }
                    }
                });

        compositeDisposable.add(subscription);
    }

    public final Callback getCallback() {
        return callback;
    }

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onAutoSave();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
