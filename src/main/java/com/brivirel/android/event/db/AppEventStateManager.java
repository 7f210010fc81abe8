package com.brivirel.android.event.db;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brivirel.android.analytics.AnalyticsEvent;

import g.a.g0.g_2;
import g.a.m0.d_2;
import g.a.s;
import g.a.x;
import g.a.y;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A state manager to track changes in {@link AnalyticsDatabase} and allow to poll current state
 * with {@link AppEventStateManager#exists(AppEventQuery)} method. Since state can be changed do not guarantee
 * that method will return the same result as it was called at UI thread
 */
public class AppEventStateManager {

    /**
     * Event io scheduler to run database queries
     */
    private static final x IO_SCHEDULER
            = g.a.l0.b.a(Executors.newSingleThreadExecutor());

    /**
     * Holder defers creating the singleton, and with it the insert subscription, until getInstance
     * is first called.
     */
    private static class Holder {
        private static final AppEventStateManager INSTANCE = new AppEventStateManager();
    }

    private final AtomicBoolean initStarted = new AtomicBoolean(false);
    private final d_2<Boolean> readySubject = g.a.m0.b.f(Boolean.FALSE);
    private final d_2<AnalyticsEvent> eventSubject = g.a.m0.c_2.p();
    private AppEventDao dao;

    public static AppEventStateManager getInstance() {
        return Holder.INSTANCE;
    }

    private AppEventStateManager() {

        // Inserts start only after ready turns TRUE, which happens after dao is assigned, so dao
        // is never null here.
        gateOnReady(eventSubject)
                .a(IO_SCHEDULER)
                .a((g_2<AnalyticsEvent>) event -> dao.insertEvent(event))
                .k();
    }

    /**
     * Start init process to open the database
     *
     * @param context Any context
     */
    @SuppressLint("CheckResult")
    public void init(Context context) {
        // Only the first call opens the database. Later calls return at once, even if that first
        // attempt failed.
        if (initStarted.getAndSet(true)) {
            return;
        }
        y.b(() ->
                (AnalyticsDatabase)
                        androidx.room.i_2.a(context, AnalyticsDatabase.class, AnalyticsDatabase.NAME)
                                .a())
                .b(g.a.l0.b.b())
                .a(database -> {
                    // dao must be assigned before TRUE is emitted, because gated work reads it as
                    // soon as ready is TRUE.
                    dao = database.appEventDao();
                    readySubject.onNext(Boolean.TRUE);
                }, throwable -> {
                    o.a.a.b(throwable, "StateManager init fail");
                    // On failure, ready stays FALSE and init cannot run again, so gated inserts
                    // and queries never proceed.
                    readySubject.onNext(Boolean.FALSE);
                });
    }

    /**
     * Track the event and store it's data into the database
     *
     * @param event The event to track
     */
    public void track(AnalyticsEvent event) {
        eventSubject.onNext(event);
    }

    /**
     * A stream with the db status.
     *
     * @return an Observable with database status
     */
    public s<Boolean> observeReady() {
        return readySubject;
    }

    /**
     * Returns a database status
     *
     * @return true if database is ready to be read
     */
    public boolean isReady() {
        return readySubject.b();
    }

    /**
     * Simply schedules the observable to be continued only when db is initialized
     *
     * @param source The source Observable
     * @param <T>    The source type
     * @return The emitter Observable
     */
    private <T> s<T> gateOnReady(s<T> source) {
        // Only a TRUE value lets source through, because FALSE emissions are filtered out.
        return readySubject.a((g.a.g0.m_2<Boolean>) ready -> ready).c(1L).b(new SourceEmitter(source));
    }

    /**
     * Check out if event matching the given query exist or not
     *
     * @param query The query to run which must return count of events matching the query
     * @return True if event exists and false otherwise
     */
    public y<Boolean> exists(final AppEventQuery query) {
        return gateOnReady(s.c((Callable<Boolean>) () -> {
            final c.v.a.a sqliteQuery = new c.v.a.a(query.getSql());

            return dao.countRows(sqliteQuery) > 0L;
        }))
                .a(Boolean.FALSE);
    }
}
