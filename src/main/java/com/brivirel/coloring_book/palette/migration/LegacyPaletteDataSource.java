package com.brivirel.coloring_book.palette.migration;

import com.brivirel.coloring_book.data.model.content.Palette;

import e.h.a.a.g_2;

import g.a.b;
import g.a.i_2;
import g.a.m_2;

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
    public m_2<List<Palette>> getCustomPalettes() {
        g_2 result = store.getPaletteMigrations();
        if (!result.c()) {
            return m_2.c(Collections.emptyList());
        }
        // Each stored entry is converted with store::toPalette before the list is collected.
        return i_2.b((List<Palette>) result.get())
                .d(LegacyPaletteListFunction.INSTANCE)
                .f(store::toPalette)
                .e()
                .b(o -> result.b())
                .f();
    }

    @Override
    public i_2<List<Palette>> observePalettes() {
        throw new UnsupportedOperationException();
    }

    @Override
    public i_2<String> savePalette(Palette palette) {
        throw new UnsupportedOperationException();
    }

    @Override
    public b deletePalette(String id) {
        throw new UnsupportedOperationException();
    }
}
