/*
 * Opens a Realm on subscription, registers its close action as the emitter's disposable, sets
 * auto-refresh to the compact flag, then closes the Realm and completes. The close runs directly
 * before onComplete, and when the disposable runs later it finds the Realm closed and does
 * nothing.
 */
package com.brivirel.coloring_book.data.db;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.disposables.Disposables;

import io.realm.Realm;

/**
 * Shared body for clearAsync (compact false) and compactAsync (compact true). realm.refresh() runs only
 * when compact is true.
 */
final class RealmCompactOrClearCompletable implements CompletableOnSubscribe {
    private final RealmProvider realmProvider;
    private final boolean compact;

    RealmCompactOrClearCompletable(RealmProvider realmProvider, boolean compact) {
        this.realmProvider = realmProvider;
        this.compact = compact;
    }

    @Override
    public void subscribe(CompletableEmitter emitter) {
        final Realm realm = realmProvider.openRealm();
        final RealmCloseAction closeAction = new RealmCloseAction(realm);
        emitter.setDisposable(Disposables.fromAction(closeAction));

        // setAutoRefresh(true) needs a Looper thread; both callers in RealmWorker subscribe on its
        // HandlerThread.
        realm.setAutoRefresh(compact);
        if (compact) {
            realm.refresh();
        }
        closeAction.run();

        emitter.onComplete();
    }
}
