/*
 * Base for the Realm stores. A subclass supplies the configuration, open builds a RealmProvider
 * from it, and each query or write method wraps one source class around that provider and picks a
 * scheduler. Reads and live queries subscribe and unsubscribe on a HandlerThread's looper, so each
 * Realm opened there is used, listened to and closed on that one thread. Transactions and consumer
 * actions go to a single-thread executor, so writes run one at a time in subscription order.
 */
package com.brivirel.coloring_book.data.db;

import android.os.HandlerThread;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;
import java.util.concurrent.Executors;

//reads run on a looper thread, writes on a single background thread
public abstract class RealmWorker {

    /**
     * Looper thread behind workerScheduler; it is started in the constructor and used by every
     * read and live query.
     */
    private final HandlerThread workerThread;
    private final Scheduler workerScheduler;
    private final Scheduler writeScheduler;

    /**
     * Null until open succeeds. Each method reads it when called, not on subscription, so a stream
     * built before open holds null.
     */
    private RealmProvider realmProvider;

    public RealmWorker(String name) {
        workerThread = new HandlerThread(name);
        workerThread.start();
        synchronized (workerThread) {
            // getLooper waits until the started thread has prepared its looper.
            workerScheduler = AndroidSchedulers.from(workerThread.getLooper());
        }
        writeScheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    }

    //creates config and migrates db if needed
    public void open(boolean isBackground) {
        // Must run before any other method is called. If creating the config or the provider
        // throws, realmProvider keeps its old value, which is null on the first call, and the
        // exception is passed to o.a.a.b and then rethrown.
        try {
            realmProvider = new RealmProvider(createConfig(), isBackground);
            // Opening once here runs Realm's schema check and any migration now, so a failure
            // surfaces from open instead of inside a later subscription.
            realmProvider.openRealm();
        } catch (IllegalStateException | IllegalArgumentException e) {
            timber.log.Timber.e(e);
            throw e;
        }
    }

    public Maybe<Long> countAsync(final Function<Realm, Long> valueFunction) {
        return Maybe.create(new RealmLongSingle(realmProvider, valueFunction)).subscribeOn(workerScheduler).unsubscribeOn(workerScheduler);
    }

    public <T extends RealmModel> Maybe<List<T>> findAllListAsync(Function<Realm, RealmResults<T>> resultsFunction) {
        return Maybe.create(new RealmListSingle<>(realmProvider, resultsFunction)).subscribeOn(workerScheduler).unsubscribeOn(workerScheduler);
    }

    public <T extends RealmModel> Flowable<T> findFirstObservable(Function<Realm, RealmResults<T>> query) {
        // LATEST keeps only the newest undelivered item: if three changes arrive before the
        // subscriber requests more, only the third is delivered.
        return Flowable.create(new RealmResultsObservable<>(realmProvider, query), BackpressureStrategy.LATEST).subscribeOn(workerScheduler).unsubscribeOn(workerScheduler);
    }

    public <T extends RealmModel> Flowable<Long> countObservable(Function<Realm, RealmQuery<T>> queryFunction) {
        return Flowable.create(new RealmCountObservable<>(realmProvider, queryFunction), BackpressureStrategy.LATEST).subscribeOn(workerScheduler).unsubscribeOn(workerScheduler);
    }

    public <T extends RealmModel> Flowable<List<T>> findAllObservable(Function<Realm, RealmResults<T>> resultsFunction) {
        return Flowable.create(new RealmListObservable<>(realmProvider, resultsFunction), BackpressureStrategy.LATEST).subscribeOn(workerScheduler).unsubscribeOn(workerScheduler);
    }

    public <T extends RealmModel> Maybe<T> findFirstAsync(Function<Realm, RealmResults<T>> query) {
        // An empty result ends this Maybe with an error, not an empty completion.
        return Maybe.create(new RealmFirstSingle<>(realmProvider, query)).subscribeOn(workerScheduler).unsubscribeOn(workerScheduler);
    }

    public <T extends RealmModel> Maybe<List<T>> findAllListAsyncByClass(final Class<T> clazz) {
        // Shorthand for findAllListAsync over every object of clazz.
        return findAllListAsync(
                (Realm realm) -> realm.where(clazz).findAll()
        );
    }

    public Completable clearAsync() {
        // Uses the same source as compactAsync with the flag false, so auto-refresh is switched
        // off and no refresh runs.
        return Completable.create(new RealmCompactOrClearCompletable(realmProvider, false)).subscribeOn(workerScheduler).unsubscribeOn(workerScheduler);
    }

    public <T extends RealmModel> Flowable<List<T>> findAllAsync(final Class<T> clazz) {
        return findAllObservable(
                (Realm realm) -> realm.where(clazz).findAll()
        );
    }

    public Completable compactAsync() {
        return Completable.create(new RealmCompactOrClearCompletable(realmProvider, true)).subscribeOn(workerScheduler).unsubscribeOn(workerScheduler);
    }

    public <T extends RealmModel> Flowable<List<T>> findAllObservablePage(Function<Realm, RealmResults<T>> resultsFunction, final int page) {
        return Flowable.create(new RealmListObservable<>(realmProvider, resultsFunction, page), BackpressureStrategy.LATEST).subscribeOn(workerScheduler).unsubscribeOn(workerScheduler);
    }

    public Completable executeTransaction(Realm.Transaction transaction) {
        // Writes run on writeScheduler, not the looper thread, so they do not queue behind reads
        // and live-query work.
        return Completable.create(new RealmTransactionCompletable(realmProvider, transaction)).subscribeOn(writeScheduler).unsubscribeOn(writeScheduler);
    }

    public Completable executeWithRealm(Consumer<Realm> consumer) {
        // Scheduled the same way as executeTransaction, but the consumer gets the Realm without an
        // enclosing transaction.
        return Completable.create(new RealmConsumerCompletable(realmProvider, consumer)).subscribeOn(writeScheduler).unsubscribeOn(writeScheduler);
    }

    /**
     * Called on each open call, so every call builds a fresh configuration and provider.
     */
    protected abstract RealmConfiguration createConfig();
}
