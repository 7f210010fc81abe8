/*
 * Upgrades saved coloring projects once. For each stored project id it makes sure a drawing layer
 * file exists, and it marks the matching repository record as free and modified. It then records
 * completion in preferences, so later runs return at once. migrate() wraps the whole pass in a
 * Completable that runs on a private single-thread executor, so passes queue up rather than
 * overlap and the blocking repository calls stay off the caller's thread. Failures writing the
 * drawing file or loading or saving a record are logged, that image is skipped, and the pass still
 * ends by setting the flag.
 */
package com.brivirel.coloring_book.utils;

import android.graphics.Bitmap;

import com.brivirel.coloring_book.cache.ImageFileChecker;
import com.brivirel.coloring_book.cache.PerformanceChecker;
import com.brivirel.coloring_book.cache.ProjectStorage;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import timber.log.Timber;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import io.reactivex.Completable;
import io.reactivex.Scheduler;

public final class ArtworkMigrator {
    private final AppPreferences preferences;
    private final ImageRepository imageRepository;
    private final ProjectStorage artworkFiles;
    private final ImageFileChecker imageChecker;

    /**
     * One worker thread shared by every migrate() call; Schedulers.from wraps it so both
     * subscription and completion happen there.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Scheduler scheduler = Schedulers.from(executor);

    private final BitmapPool bitmapPool;
    /**
     * Side length in pixels of the square blank drawing layer, fixed at construction from the
     * performance checker.
     */
    private final int bitmapSize;

    public ArtworkMigrator(AppPreferences preferences,
                            ImageRepository imageRepository,
                            ProjectStorage artworkFiles,
                            ImageFileChecker imageChecker,
                            BitmapPool bitmapPool,
                            PerformanceChecker performanceChecker) {
        this.preferences = preferences;
        this.imageRepository = imageRepository;
        this.artworkFiles = artworkFiles;
        this.imageChecker = imageChecker;
        this.bitmapPool = bitmapPool;
        this.bitmapSize = performanceChecker.getImageSize();
    }

    private void runMigration() {
        if (isMigrated()) {
            Timber.d("Artworks migration already completed");
            return;
        }
        Timber.d("Artworks migration started");
        List<String> artworks = artworkFiles.listProjectIds();
        // An empty project list still sets the completion flag, so the listing is not repeated on
        // later runs.
        if (artworks.isEmpty()) {
            Timber.d("Nothing to migrate");
            markCompleted();
            return;
        }
        Timber.d("%d images to process", artworks.size());
        for (String imageId : artworks) {
            migrateImage(imageId);
        }
        // The flag is set only after the loop finishes, so a pass cut short is rerun in full next
        // time. Images already handled are then skipped because their records are already
        // modified.
        markCompleted();
    }

    private void markCompleted() {
        Timber.d("Artworks migration completed");
        preferences.isArtworksMigrationCompleted().set(true);
    }

    public boolean isMigrated() {
        return preferences.isArtworksMigrationCompleted().get();
    }

    public Completable migrate() {
        // Nothing runs until subscription, and observeOn keeps the completion signal on the same
        // worker thread.
        return Completable.fromAction(this::runMigration)
                .subscribeOn(scheduler)
                .observeOn(scheduler);
    }

    private Image loadImage(String imageId) {
        Image image;
        try {
            // blockingGet waits on the worker thread. Any RuntimeException from the lookup is
            // treated as a missing record, and a fresh Image carrying only the id is used so a
            // record can still be saved.
            image = imageRepository.getImage(imageId).blockingGet();
        } catch (RuntimeException e) {
            Timber.d(e, "Image (id=%s) not found", imageId);
            image = new Image();
            image.setId(imageId);
        }
        return image;
    }

    private void migrateImage(String imageId) {
        Timber.d("Processing image (id=%s)", imageId);
        if (imageChecker.hasCircuitAndCanvas(imageId)) {
            if (!imageChecker.hasAllFiles(imageId)) {
                Timber.d("Drawing layer for image (id=%s) is invalid, creating", imageId);
                // A missing or incomplete layer set gets a blank ARGB_8888 bitmap of bitmapSize by
                // bitmapSize, taken from the pool and written as the drawing file.
                Bitmap bitmap = bitmapPool.get(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
                try {
                    artworkFiles.saveBitmap(bitmap, imageId, ProjectStorage.FileType.DRAWING);
                } catch (IOException e) {
                    Timber.w(e, "Failed to create drawing file");
                    // If the file can't be written, this image's record is left untouched, but the
                    // pass goes on with the next id.
                    return;
                }
                Timber.d("Drawing layer for image (id=%s) created", imageId);
            }
            Image image = loadImage(String.valueOf(imageId));
            // Records already marked modified keep their flags and timestamp; only untouched
            // records are unlocked and stamped with the current time.
            if (image.isModified()) {
                Timber.d("Image (id=%s) exists and it's modified, skipping", imageId);
            } else {
                image.setFree(true);
                image.setModified(true);
                image.setModifiedTimestamp(System.currentTimeMillis());
                saveImage(image);
            }
        } else {
            Timber.d("Image (id=%s) is invalid, skipping", imageId);
        }
    }

    private void saveImage(Image image) {
        try {
            imageRepository.saveImage(image)
                    .blockingAwait();
            Timber.d("Image (id=%s) added", image.getId());
        } catch (RuntimeException e) {
            // Save errors are logged and swallowed so one bad record does not stop the pass.
            Timber.d(e, "Failed to add image (id=%s)", image.getId());
        }
    }
}
