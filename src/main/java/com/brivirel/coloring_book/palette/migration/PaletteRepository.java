package com.brivirel.coloring_book.palette.migration;

import com.brivirel.coloring_book.data.model.content.Palette;

import g.a.b;
import g.a.g0.k_2;
import g.a.i_2;
import g.a.s;

import java.util.Collections;
import java.util.List;

import o.a.a;

public final class PaletteRepository {
    private final PaletteDataSource localSource;
    private final PaletteDataSource remoteSource;

    public PaletteRepository(PaletteDataSource paletteDataSource, PaletteDataSource paletteMigrationDataSource) {
        this.localSource = paletteDataSource;
        this.remoteSource = paletteMigrationDataSource;
    }

    /**
     * Saves every legacy custom palette into the local store, then emits the locally observed list
     * with display numbers reassigned. A failure on either side falls back to an empty list.
     */
    public s<List<Palette>> getPalettes() {
        i_2 migrated = remoteSource.getCustomPalettes().d(palettes ->
                i_2.a((Iterable<? extends Palette>) palettes)
                        .b((k_2) (k_2<Palette, i_2>) localSource::savePalette)
                        .e()
                        .e()
                        .f(new PaletteMergeFunction(palettes))
        ).g(e -> {
            a.c(e);
            return i_2.b(Collections.emptyList());
        });
        i_2<List<Palette>> existing = localSource.observePalettes()
                .g(e -> {
                    a.c(e);
                    return i_2.b(Collections.emptyList());
                });

        // The migration result is discarded; only the local list reaches DisplayNumberFunction.
        return migrated.b(
                new PaletteSingleMergeFunction(existing)
        ).f(DisplayNumberFunction.INSTANCE).f();
    }

    public s<String> savePalette(Palette palette) {
        return localSource.savePalette(palette).f();
    }

    public b deletePalette(String id) {
        return localSource.deletePalette(id).a((g.a.g0.m_2<Throwable>) e -> {
            a.c(e);
            return true;
        });
    }
}
