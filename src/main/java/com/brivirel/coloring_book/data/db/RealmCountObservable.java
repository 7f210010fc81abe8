/*
 * Emits how many rows a Realm query matches, as a Flowable. Subscribing opens a realm from the
 * provider, builds the query and registers a close action for disposal. It then attaches a change
 * listener to the query's results and pushes the first count. Later counts come from the listener
 * and are sent only when a change set holds insertions or deletions, so edits to existing rows
 * produce nothing.
 */
package com.brivirel.coloring_book.data.db;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.disposables.Disposables;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmModel;
import io.realm.RealmResults;
import io.realm.Realm;

import java.io.IOException;

final class RealmCountObservable<T extends RealmModel> implements FlowableOnSubscribe<Long> {

    private final RealmProvider provider;
    private final Function<Realm, RealmQuery<T>> queryFunction;
    /**
     * Bit mask read by matchesChangeFlags; it is fixed in the constructor, so callers cannot
     * choose which change kinds trigger a new count.
     */
    private final int changeFlags;

    RealmCountObservable(
            RealmProvider provider,
            Function<Realm, RealmQuery<T>> queryFunction
    ) {
        this.provider = provider;
        this.queryFunction = queryFunction;
        // bits 2 and 4, as checked in matchesChangeFlags
        this.changeFlags = 6;
    }

    @Override
    public void subscribe(FlowableEmitter<Long> emitter) throws Exception {
        Realm realm = provider.openRealm();
        RealmQuery<T> query = queryFunction.apply(realm);

        RealmResults<T> results = query.findAll();

        // Set first, so disposing or cancelling the emitter at any later point runs the close
        // action for this realm and these results.
        emitter.setDisposable(Disposables.fromAction(new RealmResultsCloseAction(realm, results)));

        results.addChangeListener((OrderedRealmCollectionChangeListener<RealmResults<T>>) (newResults, changeSet) -> {
            emitCountChange(emitter, newResults, changeSet);
        });

        // The first value comes from query.count(), while later values come from the size of the
        // live results.
        emitCount(emitter, query);
    }

    private void emitCount(FlowableEmitter<Long> emitter, RealmQuery<T> query) {
        if (emitter.isCancelled()) return;
        emitter.onNext(query.count());
    }

    private void emitCountChange(
            FlowableEmitter<Long> emitter,
            RealmResults<T> results,
            OrderedCollectionChangeSet changeSet
    ) {
        if (emitter.isCancelled()) return;
        if (changeSet == null) return;
        // With mask 6, a change set holding only modifications fails both checks. One with
        // insertions [0] passes the first check, since 6 & 2 is 2.
        if (!matchesChangeFlags(changeSet, changeFlags)) return;
        emitter.onNext((long) results.size());
    }

    /**
     * Returns at the first selected kind whose index array is non-empty; a null or empty array
     * counts as no change of that kind.
     */
    private boolean matchesChangeFlags(OrderedCollectionChangeSet set, int flags) {
        int[] changes;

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
