/*
 * Supplies a store that lives only in memory: a RealmWorker whose configuration names
 * memory.realm, holds the MemoryModule classes and sets schema version 1 with no migration.
 */
package com.brivirel.coloring_book.data.db;

import com.brivirel.coloring_book.data.model.social.local.CustomMessage;
import com.brivirel.coloring_book.data.model.social.local.Info;
import com.brivirel.coloring_book.data.model.social.local.Media;
import com.brivirel.coloring_book.data.model.social.local.Notification;
import com.brivirel.coloring_book.data.model.social.local.RefPath;
import com.brivirel.coloring_book.data.model.social.local.Reference;
import com.brivirel.coloring_book.data.model.social.local.User;

import io.realm.RealmConfiguration;
import io.realm.annotations.RealmModule;

public final class RealmMemoryStore extends RealmWorker {

    public RealmMemoryStore() {
        super("RealmMemoryWorker");
    }

    @Override
    protected RealmConfiguration createConfig() {
        final RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        builder.modules(new MemoryModule(), new Object[0]);
        builder.schemaVersion(1L);
        builder.name("memory.realm");
        // An in-memory Realm drops its data once every instance of it is closed, so nothing here
        // survives a process restart.
        builder.inMemory();
        return builder.build();
    }

    /**
     * User is listed here and in the disk store's module; the two Realms hold separate User data.
     */
    @RealmModule(classes = {
        Media.class,
        Reference.class,
        RefPath.class,
        User.class,
        CustomMessage.class,
        Info.class,
        Notification.class
    }, library = true)
    private static class MemoryModule {
    }
}
