/*
 * Close action for live query results: it removes every change listener from the results, when
 * they are still valid, before the parent closes the Realm. Once the Realm is closed, the results
 * are no longer valid.
 */
package com.brivirel.coloring_book.data.db;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;

final class RealmResultsCloseAction<T extends RealmModel> extends RealmCloseAction {

    private final RealmResults<T> results;

    RealmResultsCloseAction(Realm realm, RealmResults<T> results) {
        super(realm);
        this.results = results;
    }

    @Override
    public void run() {
        if (results.isValid()) {
            results.removeAllChangeListeners();
        }
        super.run();
    }
}
