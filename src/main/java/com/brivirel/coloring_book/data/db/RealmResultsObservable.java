/*
 * Streams an unmanaged copy of a query's first row, once on subscription and again on each change
 * to the results. The Realm stays open for the life of the subscription because the change
 * listener needs it. Disposal removes the listener and then closes the Realm.
 */
package com.brivirel.coloring_book.data.db;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Function;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmModel;
import io.realm.RealmResults;

import java.io.IOException;

import timber.log.Timber;

final class RealmResultsObservable<T extends RealmModel> implements FlowableOnSubscribe<T> {
    private final RealmProvider realmProvider;
    private final Function<Realm, RealmResults<T>> query;

    RealmResultsObservable(RealmProvider realmProvider, Function<Realm, RealmResults<T>> query) {
        this.realmProvider = realmProvider;
        this.query = query;
    }

    private void emitResults(FlowableEmitter<T> emitter, Realm realm, RealmResults<T> results) {
        if (!emitter.isCancelled()) {
            // Unloaded or empty results emit nothing, so a query that becomes empty sends no item
            // and subscribers keep the last value they received.
            if (!results.isLoaded() || results.isEmpty()) {
                return;
            }

            //emits an unmanaged copy of the first result
            T value = null;
            // A failed read of the first row is logged and skipped instead of ending the stream.
            try {
                value = results.first();
            } catch (IndexOutOfBoundsException ex) {
                Timber.w(ex, "Failed to get item");
            }

            if (value != null) {
                emitter.onNext(realm.copyFromRealm(value));
            }
        }
    }

    @Override
    public void subscribe(final FlowableEmitter<T> emitter) throws Exception {
        final Realm realm = realmProvider.openRealm();
        final RealmResults<T> results = query.apply(realm);

        // The disposable is set before the listener is added, so cancelling at any point removes
        // the listener and closes the Realm.
        emitter.setDisposable(Disposables.fromAction(new RealmResultsCloseAction<>(realm, results)));
        results.addChangeListener((RealmChangeListener<RealmResults<T>>) changedResults -> emitResults(emitter, realm, changedResults));

        // The listener fires only on later changes, so the current state is emitted once here.
        emitResults(emitter, realm, results);
    }
}
