package com.brivirel.coloring_book.data.db;

import g.a.e0.d_2;

import io.realm.RealmModel;
import io.realm.RealmResults;
import io.realm.Realm;

import java.io.IOException;
import java.util.List;

/**
 * Emits one snapshot of the query results and takes no change listener, so the Realm is closed
 * without the results.
 */
final class RealmListSingle<T extends RealmModel> implements g.a.p_2<List<T>> {

    private final RealmProvider provider;
    private final g.a.g0.k_2<Realm, RealmResults<T>> resultsFunction;

    RealmListSingle(
            RealmProvider provider,
            g.a.g0.k_2<Realm, RealmResults<T>> resultsFunction
    ) {
        this.provider = provider;
        this.resultsFunction = resultsFunction;
    }

    @Override
    public void a(g.a.n_2<List<T>> emitter) throws IOException {
        Realm realm = provider.openRealm();
        RealmResults<T> results = resultsFunction.apply(realm);

        // The close action is handed over before the value, so it is in place before success is
        // signalled.
        emitter.a(d_2.a(new RealmCloseAction(realm)));
        emitter.onSuccess(realm.a((Iterable<T>) results));
        emitter.onComplete();
    }

}
