/*
 * Holds one configuration and opens a new Realm reference from it on each openRealm call, which
 * the caller must close.
 */
package com.brivirel.coloring_book.data.db;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public final class RealmProvider {
    private final RealmConfiguration config;

    RealmProvider(RealmConfiguration config, boolean isBackground) {
        this.config = config;
        if (isBackground) {
            // When isBackground is true, the constructor opens one reference and neither keeps nor
            // closes it.
            openRealm();
        }
    }

    protected Realm openRealm() {
        return Realm.getInstance(config);
    }
}
