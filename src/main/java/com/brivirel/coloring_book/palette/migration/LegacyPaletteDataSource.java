/*
 * Migration source that turns palettes kept in a preference into Palette objects once:
 * getCustomPalettes converts the stored list and deletes the preference afterwards, so later calls
 * see it unset. Every other operation throws UnsupportedOperationException.
 */
package com.brivirel.coloring_book.palette.migration;

import com.brivirel.coloring_book.data.model.content.Palette;
import com.brivirel.coloring_book.data.model.content.migration.PaletteMigration;

import com.f2prateek.rx.preferences2.Preference;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.Collections;
import java.util.List;

@Deprecated
public class LegacyPaletteDataSource implements PaletteDataSource {
    private final PaletteMigrationRepository store;

    public LegacyPaletteDataSource(PaletteMigrationRepository store) {
        this.store = store;
    }

    @Override
    public Maybe<List<Palette>> getCustomPalettes() {
        Preference result = store.getPaletteMigrations();
        // An unset preference yields an empty list, not an empty Maybe, so subscribers still get a
        // value.
        if (!result.isSet()) {
            return Maybe.just(Collections.emptyList());
        }
        // The preference is deleted only after every element converts, so a failed conversion
        // leaves it for the next attempt.
        return Flowable.just((List<Palette>) result.get())
                .flatMapIterable(LegacyPaletteListFunction.INSTANCE)
                .map(migration -> store.toPalette((PaletteMigration) migration))
                .toList()
                .doOnSuccess(o -> result.delete())
                .toMaybe();
    }

    @Override
    public Flowable<List<Palette>> observePalettes() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Flowable<String> savePalette(Palette palette) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Completable deletePalette(String id) {
        throw new UnsupportedOperationException();
    }
}
