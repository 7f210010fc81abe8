package com.brivirel.coloring_book.palette.migration;

import com.brivirel.coloring_book.data.model.content.Palette;

import io.reactivex.Completable;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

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
    public Observable<List<Palette>> getPalettes() {
        Flowable migrated = remoteSource.getCustomPalettes().d(palettes ->
                Flowable.a((Iterable<? extends Palette>) palettes)
                        .b((Function) (Function<Palette, Flowable>) localSource::savePalette)
                        .e()
                        .e()
                        .f(new PaletteMergeFunction(palettes))
        ).g(e -> {
            a.c(e);
            return Flowable.b(Collections.emptyList());
        });
        Flowable<List<Palette>> existing = localSource.observePalettes()
                .g(e -> {
                    a.c(e);
                    return Flowable.b(Collections.emptyList());
                });

        // The migration result is discarded; only the local list reaches DisplayNumberFunction.
        return migrated.b(
                new PaletteSingleMergeFunction(existing)
        ).f(DisplayNumberFunction.INSTANCE).f();
    }

    public Observable<String> savePalette(Palette palette) {
        return localSource.savePalette(palette).f();
    }

    public Completable deletePalette(String id) {
        return localSource.deletePalette(id).a((io.reactivex.functions.Predicate<Throwable>) e -> {
            a.c(e);
            return true;
        });
    }
}
