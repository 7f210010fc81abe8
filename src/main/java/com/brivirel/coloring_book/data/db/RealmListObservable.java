package com.brivirel.coloring_book.data.db;

import g.a.e0.d_2;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmModel;
import io.realm.RealmResults;
import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.io.IOException;
import java.util.List;

final class RealmListObservable<T extends RealmModel> implements g.a.k_2<List<T>> {

    private final RealmProvider provider;
    private final g.a.g0.k_2<Realm, RealmResults<T>> resultsFunction;
    private final int changeFlags;

    RealmListObservable(
            RealmProvider provider,
            g.a.g0.k_2<Realm, RealmResults<T>> resultsFunction
    ) {
        this(provider, resultsFunction, -1);
    }

    RealmListObservable(
            RealmProvider provider,
            g.a.g0.k_2<Realm, RealmResults<T>> resultsFunction,
            int changeFlags
    ) {
        this.provider = provider;
        this.resultsFunction = resultsFunction;
        this.changeFlags = changeFlags;
    }

    @Override
    public void a(g.a.j_2<List<T>> emitter) throws IOException {
        // The Realm is opened here on every subscription, so each subscriber gets its own
        // instance, which the close action below owns.
        Realm realm = provider.openRealm();
        RealmResults<T> results = resultsFunction.apply(realm);

        // The close action is handed over before any listener is added or any value is emitted, so
        // it is in place before the first value goes out.
        emitter.a(d_2.a(new RealmResultsCloseAction(realm, results)));

        // Any value from 0 up takes the ordered listener, which receives a change set; -1 takes
        // the plain listener, which emits on every change. With 0, no change set matches, so only
        // the first list is emitted.
        if (changeFlags > -1) {
            results.a((OrderedRealmCollectionChangeListener<RealmResults<T>>) (newResults, changeSet) -> {
                emitListChange(emitter, realm, newResults, changeSet);
            });
        } else {
            results.a((RealmChangeListener<RealmResults<T>>) (newResults) -> {
                emitList(emitter, realm, newResults);
            });
        }

        // The current list is emitted once right away, not only when a change arrives. Nothing is
        // emitted until the results are loaded.
        emitList(emitter, realm, results);
    }

    private void emitList(g.a.j_2<List<T>> emitter, Realm realm, RealmResults<T> results) {
        if (results.isLoaded() && !emitter.isCancelled()) {
            emitter.onNext(realm.a((Iterable<T>) results));
        }
    }

    private void emitListChange(
            g.a.j_2<List<T>> emitter,
            Realm realm,
            RealmResults<T> results,
            OrderedCollectionChangeSet changeSet
    ) {
        // The checks run in this order, so an unloaded, cancelled or null change set never reaches
        // the flag match.
        if (!results.isLoaded()) return;
        if (emitter.isCancelled()) return;
        if (changeSet == null) return;
        if (!matchesChangeFlags(changeSet, changeFlags)) return;
        emitter.onNext(realm.a((Iterable<T>) results));
    }

    // A negative mask accepts every change; otherwise a selected bit (8, 2 or 4) matches when its change array is not empty.
    private boolean matchesChangeFlags(OrderedCollectionChangeSet set, int flags) {
        if (flags < 0) return true;

        int[] changes;

        changes = set.b();
        if ((flags & 8) != 0) {
            if (changes != null && changes.length > 0) return true;
        }

        changes = set.a();
        if ((flags & 2) != 0) {
            if (changes != null && changes.length > 0) return true;
        }

        changes = set.c();
        if ((flags & 4) != 0) {
            if (changes != null && changes.length > 0) return true;
        }

        return false;
    }

}
