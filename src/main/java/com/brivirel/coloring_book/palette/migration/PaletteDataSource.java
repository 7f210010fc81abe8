package com.brivirel.coloring_book.palette.migration;

import com.brivirel.coloring_book.data.model.content.Palette;

import g.a.b;
import g.a.i_2;
import g.a.m_2;

import java.util.List;

/**
 * Palette store; only the Realm implementation supports observing, saving and deleting.
 */
public interface PaletteDataSource {
    m_2<List<Palette>> getCustomPalettes();

    i_2<List<Palette>> observePalettes();

    i_2<String> savePalette(Palette palette);

    b deletePalette(String id);
}
