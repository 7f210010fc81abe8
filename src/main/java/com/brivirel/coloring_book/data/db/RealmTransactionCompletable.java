/*
 * Runs one write transaction on a freshly opened Realm, closes it and completes.
 */
package com.brivirel.coloring_book.data.db;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.disposables.Disposables;

import io.realm.Realm;

final class RealmTransactionCompletable implements CompletableOnSubscribe {
    private final RealmProvider realmProvider;
    private final Realm.Transaction transaction;

    RealmTransactionCompletable(RealmProvider realmProvider, Realm.Transaction transaction) {
        this.realmProvider = realmProvider;
        this.transaction = transaction;
    }

    @Override
    public void subscribe(CompletableEmitter emitter) {
        final Realm realm = realmProvider.openRealm();
        final RealmCloseAction closeAction = new RealmCloseAction(realm);
        emitter.setDisposable(Disposables.fromAction(closeAction));

        // executeTransaction commits on a normal return. If the transaction throws, it is
        // cancelled and the exception leaves subscribe, Completable.create turns it into onError,
        // and disposal then closes the Realm.
        realm.executeTransaction(transaction);
        // This close and the one handed to the emitter can both run; the realm.isClosed() check covers
        // that.
        closeAction.run();

        emitter.onComplete();
    }
}
