/*
 * Loads a Realm result list once and delivers it as a Maybe of unmanaged copies. It opens a realm
 * from the provider, runs the results function, registers a close action for that realm on
 * disposal, and emits the copied list through onSuccess.
 */
package com.brivirel.coloring_book.data.db;

import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.disposables.Disposables;

import io.realm.RealmModel;
import io.realm.RealmResults;
import io.realm.Realm;

import java.io.IOException;
import java.util.List;

final class RealmListSingle<T extends RealmModel> implements MaybeOnSubscribe<List<T>> {

    private final RealmProvider provider;
    private final Function<Realm, RealmResults<T>> resultsFunction;

    RealmListSingle(
            RealmProvider provider,
            Function<Realm, RealmResults<T>> resultsFunction
    ) {
        this.provider = provider;
        this.resultsFunction = resultsFunction;
    }

    @Override
    public void subscribe(MaybeEmitter<List<T>> emitter) throws Exception {
        Realm realm = provider.openRealm();
        RealmResults<T> results = resultsFunction.apply(realm);

        // Registered before onSuccess because a Maybe emitter disposes its resource once it
        // terminates, so the close action runs after the copy is taken.
        emitter.setDisposable(Disposables.fromAction(new RealmCloseAction(realm)));
        emitter.onSuccess(realm.copyFromRealm((Iterable<T>) results));
        emitter.onComplete();
    }

}
