/*
 * Streams detached copies of a Realm result list as a Flowable, sending a new list when the
 * results change. Subscribing opens a realm, gets the results from the supplied function, ties a
 * close action to disposal, installs a listener and emits the current list. The change mask picks
 * the listener. With -1, a plain listener emits on every change notification. With a mask of zero
 * or more, an ordered listener filters change sets through matchesChangeFlags.
 */
package com.brivirel.coloring_book.data.db;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.disposables.Disposables;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmModel;
import io.realm.RealmResults;
import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.io.IOException;
import java.util.List;

final class RealmListObservable<T extends RealmModel> implements FlowableOnSubscribe<List<T>> {

    private final RealmProvider provider;
    private final Function<Realm, RealmResults<T>> resultsFunction;
    /**
     * -1 means no filtering; non-negative values combine 8 for modified rows, 2 for insertions and
     * 4 for deletions.
     */
    private final int changeFlags;

    RealmListObservable(
            RealmProvider provider,
            Function<Realm, RealmResults<T>> resultsFunction
    ) {
        // Defaults to -1, which selects the unfiltered listener.
        this(provider, resultsFunction, -1);
    }

    RealmListObservable(
            RealmProvider provider,
            Function<Realm, RealmResults<T>> resultsFunction,
            int changeFlags
    ) {
        this.provider = provider;
        this.resultsFunction = resultsFunction;
        this.changeFlags = changeFlags;
    }

    @Override
    public void subscribe(FlowableEmitter<List<T>> emitter) throws Exception {
        Realm realm = provider.openRealm();
        RealmResults<T> results = resultsFunction.apply(realm);

        emitter.setDisposable(Disposables.fromAction(new RealmResultsCloseAction(realm, results)));

        // A mask of 0 also takes this branch but matches no change kind, so only the initial list
        // is ever emitted.
        if (changeFlags > -1) {
            results.addChangeListener((OrderedRealmCollectionChangeListener<RealmResults<T>>) (newResults, changeSet) -> {
                emitListChange(emitter, realm, newResults, changeSet);
            });
        } else {
            results.addChangeListener((RealmChangeListener<RealmResults<T>>) (newResults) -> {
                emitList(emitter, realm, newResults);
            });
        }

        // Initial emission, made after the listener is attached; nothing is sent here if the
        // results are not loaded yet.
        emitList(emitter, realm, results);
    }

    private void emitList(FlowableEmitter<List<T>> emitter, Realm realm, RealmResults<T> results) {
        if (results.isLoaded() && !emitter.isCancelled()) {
            // copyFromRealm returns unmanaged copies, so subscribers get a list that no longer
            // tracks the database and stays usable after the realm closes.
            emitter.onNext(realm.copyFromRealm((Iterable<T>) results));
        }
    }

    private void emitListChange(
            FlowableEmitter<List<T>> emitter,
            Realm realm,
            RealmResults<T> results,
            OrderedCollectionChangeSet changeSet
    ) {
        if (!results.isLoaded()) return;
        if (emitter.isCancelled()) return;
        if (changeSet == null) return;
        // Example: mask 6 with a change set of deletions [2] passes on the deletion bit and emits.
        // Mask 8 with the same set emits nothing.
        if (!matchesChangeFlags(changeSet, changeFlags)) return;
        emitter.onNext(realm.copyFromRealm((Iterable<T>) results));
    }

    // A negative mask accepts every change; otherwise a selected bit (8, 2 or 4) matches when its change array is not empty.
    private boolean matchesChangeFlags(OrderedCollectionChangeSet set, int flags) {
        if (flags < 0) return true;

        int[] changes;

        changes = set.getChanges();
        if ((flags & 8) != 0) {
            if (changes != null && changes.length > 0) return true;
        }

        changes = set.getInsertions();
        if ((flags & 2) != 0) {
            if (changes != null && changes.length > 0) return true;
        }

        changes = set.getDeletions();
        if ((flags & 4) != 0) {
            if (changes != null && changes.length > 0) return true;
        }

        return false;
    }

}
