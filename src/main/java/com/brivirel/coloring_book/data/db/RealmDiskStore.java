/*
 * Supplies the persistent store: a RealmWorker whose configuration opens default.realm with only
 * the DiskModule classes, at schema version 9. Older files are upgraded through AppRealmMigration
 * when the Realm is first opened. The name passed to the base constructor names its looper thread.
 */
package com.brivirel.coloring_book.data.db;

import com.brivirel.coloring_book.data.model.backup.BackupInfo;
import com.brivirel.coloring_book.data.model.christmas.ChristmasImage;
import com.brivirel.coloring_book.data.model.christmas.ChristmasToy;
import com.brivirel.coloring_book.data.model.coins.CoinsReward;
import com.brivirel.coloring_book.data.model.coins.FeaturePrice;
import com.brivirel.coloring_book.data.model.content.Category;
import com.brivirel.coloring_book.data.model.content.Color;
import com.brivirel.coloring_book.data.model.content.Content;
import com.brivirel.coloring_book.data.model.content.DailyPic;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.data.model.content.Palette;
import com.brivirel.coloring_book.data.model.content.Section;
import com.brivirel.coloring_book.data.model.content.Sound;
import com.brivirel.coloring_book.data.model.content.Texture;
import com.brivirel.coloring_book.data.model.content.Video;
import com.brivirel.coloring_book.data.model.content.VideoContent;
import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration;
import com.brivirel.coloring_book.data.model.social.local.User;

import io.realm.RealmConfiguration;
import io.realm.annotations.RealmModule;

public final class RealmDiskStore extends RealmWorker {

    public RealmDiskStore() {
        super("RealmDiskWorker");
    }

    @Override
    protected RealmConfiguration createConfig() {
        final RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        // modules takes a first module plus varargs, and the empty array leaves DiskModule as the
        // only module.
        builder.modules(new DiskModule(), new Object[0]);
        // Must equal the version that the last step of AppRealmMigration reaches. A file at 8 runs
        // only the comments step, and a file at 9 needs no migration.
        builder.schemaVersion(9L);
        builder.migration(new AppRealmMigration());
        builder.name("default.realm");
        return builder.build();
    }

    /**
     * Only these classes are in this Realm's schema. User is also listed in the memory store's
     * module, so each store keeps its own User rows.
     */
    @RealmModule(classes = {
        BackupInfo.class,
        Category.class,
        Color.class,
        Content.class,
        DailyPic.class,
        Image.class,
        Palette.class,
        Section.class,
        Sound.class,
        Texture.class,
        Video.class,
        VideoContent.class,
        DeviceRegistration.class,
        User.class,
        ChristmasToy.class,
        ChristmasImage.class,
        FeaturePrice.class,
        CoinsReward.class
    }, library = true)
    private static class DiskModule {
    }
}
