package com.brivirel.coloring_book.data.db;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;

import io.realm.Realm;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

/**
 * Runs the consumer against a newly opened realm on the caller's scheduler, then completes.
 */
final class RealmConsumerCompletable implements CompletableOnSubscribe {
    private final RealmProvider realmProvider;
    private final Consumer<Realm> c;

    RealmConsumerCompletable(RealmProvider realmProvider, Consumer<Realm> c) {
        this.realmProvider = realmProvider;
        this.c = c;
    }

    @Override
    public void a(CompletableEmitter emitter) throws IOException, InterruptedException, ExecutionException, JSONException {
        final Realm realm = realmProvider.openRealm();
        final RealmCloseAction closeAction = new RealmCloseAction(realm);
        // The close action is given to the emitter before the consumer runs.
        emitter.a(Disposables.a(closeAction));

        c.accept(realm);
        // May run a second time through the emitter; RealmCloseAction checks realm.j() before
        // closing.
        closeAction.run();

        emitter.onComplete();
    }
}
