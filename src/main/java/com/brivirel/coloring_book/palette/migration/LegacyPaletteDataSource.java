package com.brivirel.coloring_book.palette.migration;

import com.brivirel.coloring_book.data.model.content.Palette;

import com.f2prateek.rx.preferences2.Preference;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.Collections;
import java.util.List;

/**
 * Read-only source for migrating old palettes. Every call other than getCustomPalettes throws
 * UnsupportedOperationException.
 */
@Deprecated
public class LegacyPaletteDataSource implements PaletteDataSource {
    private final PaletteMigrationRepository store;

    public LegacyPaletteDataSource(PaletteMigrationRepository store) {
        this.store = store;
    }

    @Override
    public Maybe<List<Palette>> getCustomPalettes() {
        Preference result = store.getPaletteMigrations();
        if (!result.c()) {
            return Maybe.c(Collections.emptyList());
        }
        // Each stored entry is converted with store::toPalette before the list is collected.
        return Flowable.b((List<Palette>) result.get())
                .d(LegacyPaletteListFunction.INSTANCE)
                .f(store::toPalette)
                .e()
                .b(o -> result.b())
                .f();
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
