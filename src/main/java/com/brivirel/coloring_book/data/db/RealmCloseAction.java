/*
 * Closes the given Realm when run and skips one that is already closed, so running the same action
 * twice closes it only once.
 */
package com.brivirel.coloring_book.data.db;

import io.reactivex.functions.Action;

import io.realm.Realm;

class RealmCloseAction implements Action {
    protected final Realm realm;

    RealmCloseAction(Realm realm) {
        this.realm = realm;
    }

    @Override
    public void run() {
        if (!realm.isClosed()) {
            realm.close();
        }
    }
}
