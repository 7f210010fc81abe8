/*
 * Palette store contract; the Realm store implements all of it, the legacy preference source only
 * getCustomPalettes.
 */
package com.brivirel.coloring_book.palette.migration;

import com.brivirel.coloring_book.data.model.content.Palette;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.List;

public interface PaletteDataSource {
    Maybe<List<Palette>> getCustomPalettes();

    Flowable<List<Palette>> observePalettes();

    Flowable<String> savePalette(Palette palette);

    Completable deletePalette(String id);
}
