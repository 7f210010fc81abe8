/*
 * Serves palettes from the local store after moving any palettes from the migration source into
 * it. getPalettes saves each migrated palette locally, then observes the local list and renumbers
 * display numbers on every emission; failures in either step are logged and turned into empty
 * lists.
 */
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

    public Observable<List<Palette>> getPalettes() {
        // The local observation starts only when this step emits, so migrated palettes are saved
        // before the first local list is read.
        Flowable migrated = remoteSource.getCustomPalettes().flatMapPublisher(palettes ->
                Flowable.fromIterable((Iterable<? extends Palette>) palettes)
                        .flatMap((Function) (Function<Palette, Flowable>) localSource::savePalette)
                        .toList()
                        .toFlowable()
                        .map(new PaletteMergeFunction(palettes))
        ).onErrorResumeNext(e -> {
            Timber.w((Throwable) e);
            return Flowable.just(Collections.emptyList());
        });
        Flowable<List<Palette>> existing = localSource.observePalettes()
                .onErrorResumeNext(e -> {
                    Timber.w(e);
                    return Flowable.just(Collections.emptyList());
                });

        // PaletteSingleMergeFunction discards the migrated list and returns the local observation,
        // so only local lists reach the numbering step.
        return migrated.flatMap(
                new PaletteSingleMergeFunction(existing)
        ).map(DisplayNumberFunction.INSTANCE).toObservable();
    }

    public Observable<String> savePalette(Palette palette) {
        return localSource.savePalette(palette).toObservable();
    }

    public Completable deletePalette(String id) {
        // Delete errors are logged and swallowed.
        return localSource.deletePalette(id).onErrorComplete((io.reactivex.functions.Predicate<Throwable>) e -> {
            Timber.w(e);
            return true;
        });
    }
}
