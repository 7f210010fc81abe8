package com.brivirel.coloring_book.edit;

import g.a.a_2;

import io.b.b.b_2;
import io.b.b.c_2;
import io.b.d.g_2;
import io.b.u;

import java.util.concurrent.TimeUnit;

public final class AutoSaver {
    /**
     * 30000 ms, i.e. 30 seconds, passed as both timing arguments below.
     */
    private static final long INTERVAL = 30000;
    public static final Companion Companion = new Companion();

    private final b_2 compositeDisposable = new b_2();
    private Callback callback;

    /**
     * Disables the saver.
     */
    public final void disable() {
        a_2.b("Automatic save disabled");
        // The callback is cleared first, so a tick that still arrives finds null and skips the
        // save.
        this.callback = null;
        compositeDisposable.a();
    }

    /**
     * Enables the saver.
     */
    public final void enable(Callback callback) {
        a_2.b("Automatic save enabled");

        this.callback = callback;

        final c_2 subscription = u
                .interval(INTERVAL, INTERVAL, TimeUnit.MILLISECONDS)
                .subscribe(new g_2<Long>() {
                    @Override
                    public final void accept(Long aLong) {
                        a_2.b("Automatic save attempt");

                        // Read on every tick rather than captured, so setCallback redirects saves
                        // without resubscribing, and a null callback skips them.
                        final Callback current = getCallback();
                        if (current != null) {
                            current.onAutoSave();
                        }
                    }
                });

        // Kept in compositeDisposable, the same container that disable() acts on.
        compositeDisposable.a(subscription);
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
