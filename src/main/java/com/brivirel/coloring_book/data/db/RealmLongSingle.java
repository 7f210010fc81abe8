package com.brivirel.coloring_book.data.db;

import g.a.e0.d_2;

import io.realm.Realm;

import java.io.IOException;

/**
 * Reads one long from a fresh Realm and emits it as a single value.
 */
final class RealmLongSingle implements g.a.p_2<Long> {

    private final RealmProvider provider;
    private final g.a.g0.k_2<Realm, Long> valueFunction;

    RealmLongSingle(
            RealmProvider provider,
            g.a.g0.k_2<Realm, Long> valueFunction
    ) {
        this.provider = provider;
        this.valueFunction = valueFunction;
    }

    @Override
    public void a(g.a.n_2<Long> emitter) throws IOException {
        Realm realm = provider.openRealm();
        // Unboxing here means the function must not return null.
        long value = valueFunction.apply(realm);

        // The close action is handed over after the value is read but before it is emitted.
        emitter.a(d_2.a(new RealmCloseAction(realm)));
        emitter.onSuccess(value);
        emitter.onComplete();
    }

}
