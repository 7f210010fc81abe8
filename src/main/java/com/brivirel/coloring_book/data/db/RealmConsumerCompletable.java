/*
 * Runs a caller-supplied action against a freshly opened Realm, then closes it and completes. The
 * close action becomes the emitter's disposable before the consumer runs. If the consumer throws,
 * the exception leaves subscribe, Completable.create turns it into onError, and disposing the
 * emitter still closes the Realm.
 */
package com.brivirel.coloring_book.data.db;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;

import io.realm.Realm;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

final class RealmConsumerCompletable implements CompletableOnSubscribe {
    private final RealmProvider realmProvider;
    private final Consumer<Realm> consumer;

    RealmConsumerCompletable(RealmProvider realmProvider, Consumer<Realm> consumer) {
        this.realmProvider = realmProvider;
        this.consumer = consumer;
    }

    @Override
    public void subscribe(CompletableEmitter emitter) throws Exception {
        final Realm realm = realmProvider.openRealm();
        final RealmCloseAction closeAction = new RealmCloseAction(realm);
        emitter.setDisposable(Disposables.fromAction(closeAction));

        // No transaction is opened here, so the consumer manages any writes it makes.
        consumer.accept(realm);
        // May run a second time through the emitter; RealmCloseAction checks realm.isClosed() before
        // closing.
        closeAction.run();

        emitter.onComplete();
    }
}
