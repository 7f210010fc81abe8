package com.brivirel.android.event.db;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brivirel.android.analytics.AnalyticsEvent;

import androidx.room.Room;
import androidx.sqlite.db.SimpleSQLiteQuery;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.UnicastSubject;
import io.reactivex.subjects.Subject;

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
    private static final Scheduler IO_SCHEDULER
            = Schedulers.from(Executors.newSingleThreadExecutor());

    /**
     * Holder defers creating the singleton, and with it the insert subscription, until getInstance
     * is first called.
     */
    private static class Holder {
        private static final AppEventStateManager INSTANCE = new AppEventStateManager();
    }

    private final AtomicBoolean initStarted = new AtomicBoolean(false);
    private final BehaviorSubject<Boolean> readySubject = BehaviorSubject.createDefault(Boolean.FALSE);
    private final Subject<AnalyticsEvent> eventSubject = UnicastSubject.create();
    private AppEventDao dao;

    public static AppEventStateManager getInstance() {
        return Holder.INSTANCE;
    }

    private AppEventStateManager() {

        // Inserts start only after ready turns TRUE, which happens after dao is assigned, so dao
        // is never null here.
        gateOnReady(eventSubject)
                .observeOn(IO_SCHEDULER)
                .doOnNext((Consumer<AnalyticsEvent>) event -> dao.insertEvent(event))
                .subscribe();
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
        Single.fromCallable(() ->
                Room.databaseBuilder(context, AnalyticsDatabase.class, AnalyticsDatabase.NAME)
                                .build())
                .subscribeOn(Schedulers.io())
                .subscribe(database -> {
                    // dao must be assigned before TRUE is emitted, because gated work reads it as
                    // soon as ready is TRUE.
                    dao = database.appEventDao();
                    readySubject.onNext(Boolean.TRUE);
                }, throwable -> {
                    timber.log.Timber.e(throwable, "StateManager init fail");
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
    public Observable<Boolean> observeReady() {
        return readySubject;
    }

    /**
     * Returns a database status
     *
     * @return true if database is ready to be read
     */
    public boolean isReady() {
        return readySubject.getValue();
    }

    /**
     * Simply schedules the observable to be continued only when db is initialized
     *
     * @param source The source Observable
     * @param <T>    The source type
     * @return The emitter Observable
     */
    private <T> Observable<T> gateOnReady(Observable<T> source) {
        // Only a TRUE value lets source through, because FALSE emissions are filtered out.
        return readySubject.filter((Predicate<Boolean>) ready -> ready).take(1L).flatMap(new SourceEmitter(source));
    }

    /**
     * Check out if event matching the given query exist or not
     *
     * @param query The query to run which must return count of events matching the query
     * @return True if event exists and false otherwise
     */
    public Single<Boolean> exists(final AppEventQuery query) {
        return gateOnReady(Observable.fromCallable((Callable<Boolean>) () -> {
            final SimpleSQLiteQuery sqliteQuery = new SimpleSQLiteQuery(query.getSql(), query.getArgs());

            return dao.countRows(sqliteQuery) > 0L;
        }))
                .first(Boolean.FALSE);
    }
}
