/*
 * Computes one long value from a freshly opened realm and delivers it as a Maybe, with a close
 * action for that realm registered to run on disposal.
 */
package com.brivirel.coloring_book.data.db;

import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.disposables.Disposables;

import io.realm.Realm;

import java.io.IOException;

final class RealmLongSingle implements MaybeOnSubscribe<Long> {

    private final RealmProvider provider;
    private final Function<Realm, Long> valueFunction;

    RealmLongSingle(
            RealmProvider provider,
            Function<Realm, Long> valueFunction
    ) {
        this.provider = provider;
        this.valueFunction = valueFunction;
    }

    @Override
    public void subscribe(MaybeEmitter<Long> emitter) throws Exception {
        Realm realm = provider.openRealm();
        // The function's Long is unboxed here, so a null result throws a NullPointerException,
        // which Maybe.create passes to the subscriber as an error.
        long value = valueFunction.apply(realm);

        emitter.setDisposable(Disposables.fromAction(new RealmCloseAction(realm)));
        emitter.onSuccess(value);
        emitter.onComplete();
    }

}
