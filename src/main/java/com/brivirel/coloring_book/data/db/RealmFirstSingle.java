/*
 * Emits an unmanaged copy of the first row a query returns, as a Maybe. An empty result is
 * reported as an error rather than as an empty completion.
 */
package com.brivirel.coloring_book.data.db;

import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Function;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;

import java.io.IOException;

final class RealmFirstSingle<T extends RealmModel> implements MaybeOnSubscribe<T> {
    private final RealmProvider realmProvider;
    private final Function<Realm, RealmResults<T>> query;

    RealmFirstSingle(RealmProvider realmProvider, Function<Realm, RealmResults<T>> query) {
        this.realmProvider = realmProvider;
        this.query = query;
    }

    @Override
    public void subscribe(MaybeEmitter<T> emitter) throws Exception {
        final Realm realm = realmProvider.openRealm();
        // The Realm closes when the Maybe terminates or is disposed, which is why the value is
        // copied out before it is emitted.
        emitter.setDisposable(Disposables.fromAction(new RealmCloseAction(realm)));

        final RealmResults<T> results = query.apply(realm);
        T value;
        try {
            // first() throws IndexOutOfBoundsException on empty results, e.g. for a query that
            // matches no rows.
            value = results.first();
        } catch (IndexOutOfBoundsException ex) {
            emitter.onError(ex);
            return;
        }
        
        if(value == null) {
            emitter.onError(new NullPointerException("Result is null"));
        } else {
            // copyFromRealm detaches the object, so it stays readable after the Realm closes. The
            // onComplete that follows has no effect once onSuccess has been delivered.
            emitter.onSuccess(realm.copyFromRealm(value));
            emitter.onComplete();
        }
    }
}
