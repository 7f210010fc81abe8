/*
 * Realm-backed palette store. Reads query Palette rows through RealmWorker; savePalette gives a
 * palette without an id a new one, derives its color ids from it, writes both in one transaction
 * and then emits the id; deletePalette removes only custom palettes.
 */
package com.brivirel.coloring_book.palette.migration;

import android.text.TextUtils;

import com.brivirel.coloring_book.data.db.RealmWorker;
import com.brivirel.coloring_book.data.model.content.Color;
import com.brivirel.coloring_book.data.model.content.Palette;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

import io.realm.RealmQuery;
import io.realm.Sort;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.List;
import java.util.Locale;

public class RealmPaletteDataSource implements PaletteDataSource {
    private final RealmWorker realm;

    public RealmPaletteDataSource(RealmWorker worker) {
        this.realm = worker;
    }

    @Override
    public Maybe<List<Palette>> getCustomPalettes() {
        return realm.findAllListAsync(r -> {
            RealmQuery<Palette> query = r.where(Palette.class);
            query.equalTo("custom", Boolean.TRUE);
            query.sort("id", Sort.ASCENDING);
            return query.findAll();
        });
    }

    @Override
    public Flowable<List<Palette>> observePalettes() {
        return realm.findAllObservable(r -> {
            RealmQuery<Palette> query = r.where(Palette.class);
            // Realm sorts ascending by default, so bundled palettes (custom false) come before
            // custom ones.
            query.sort("custom");
            return query.findAll();
        });
    }

    @Override
    public Flowable<String> savePalette(Palette palette) {
        return realm.findAllListAsync(r -> {
            RealmQuery<Palette> query = r.where(Palette.class);
            query.equalTo("custom", Boolean.TRUE);
            query.sort("id", Sort.ASCENDING);
            return query.findAll();
        }).map(storage -> {
            // Custom palettes' ids start from 10000.
            if (TextUtils.isEmpty(palette.getId())) {
                // A new id is one past the highest numeric custom id, at least 10000; ids that
                // don't parse are skipped. Example: 10000, 10003 and abc give 10004.
                int id = 10000;
                for (Palette item : storage) {
                    try {
                        int i = Integer.parseInt(item.getId());
                        if (i >= id) {
                            id = i + 1;
                        }
                    } catch (Exception ignored) {
                    }
                }
                return String.valueOf(id);
            } else {
                // A palette that already has an id keeps it, so saving it again updates the stored
                // row.
                return palette.getId();
            }
        }).toFlowable()
                .flatMap(target -> realm.executeTransaction(r -> {
                            palette.setId(target);

                            RealmList<Color> colors = palette.getColors();
                            for (int i = 0; i < colors.size(); i++) {
                                Color c = colors.get(i);
                                if (c != null) {
                                    // Color ids are the palette id plus a 1-based position, such
                                    // as 10004-1 and 10004-2; null entries are skipped.
                                    c.setId(String.format(Locale.US, "%s-%d", target, i + 1));
                                }
                            }
                            r.copyToRealmOrUpdate(palette);
                        }
                ).andThen(Flowable.just(target)));
    }

    @Override
    public Completable deletePalette(String id) {
        return realm.executeTransaction(r -> {
            RealmQuery<Palette> query = r.where(Palette.class);
            query.equalTo("id", id);
            RealmResults palettes = query.findAll();

            for (Object obj : palettes) {
                Palette palette = (Palette) obj;
                // Bundled palettes with this id stay in place; an unknown id deletes nothing.
                if (palette.isCustom()) {
                    // Remove only customs (non bundled)
                    palette.deleteFromRealm();
                }
            }
        });
    }
}
