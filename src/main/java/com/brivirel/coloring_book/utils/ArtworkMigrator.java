package com.brivirel.coloring_book.utils;

import android.graphics.Bitmap;

import com.brivirel.coloring_book.cache.ImageFileChecker;
import com.brivirel.coloring_book.cache.PerformanceChecker;
import com.brivirel.coloring_book.cache.ProjectStorage;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.image.repository.ImageRepository;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import g.a.l0.b;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import o.a.a;

/**
 * Turns the project files on disk into free, modified images once. Completion is stored in
 * preferences and checked on every run.
 */
public final class ArtworkMigrator {
    private final AppPreferences preferences;
    private final ImageRepository imageRepository;
    private final ProjectStorage artworkFiles;
    private final ImageFileChecker imageChecker;

    /**
     * A single thread means migrations never overlap each other and never run on the caller's
     * thread.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final g.a.x scheduler = b.a(executor);

    private final com.bumptech.glide.load.n.a0.e_2 bitmapPool;
    private final int bitmapSize;

    public ArtworkMigrator(AppPreferences preferences,
                            ImageRepository imageRepository,
                            ProjectStorage artworkFiles,
                            ImageFileChecker imageChecker,
                            com.bumptech.glide.load.n.a0.e_2 bitmapPool,
                            PerformanceChecker performanceChecker) {
        this.preferences = preferences;
        this.imageRepository = imageRepository;
        this.artworkFiles = artworkFiles;
        this.imageChecker = imageChecker;
        this.bitmapPool = bitmapPool;
        // The bitmap size is read once here and reused for every drawing layer that gets created.
        this.bitmapSize = performanceChecker.getImageSize();
    }

    /**
     * The completion flag is set even when some images fail. Failures are logged and skipped, so
     * they are never retried.
     */
    private void runMigration() {
        if (isMigrated()) {
            a.a("Artworks migration already completed");
            return;
        }
        a.a("Artworks migration started");
        List<String> artworks = artworkFiles.listProjectIds();
        // An empty project list still sets the flag, so later runs only log and return.
        if (artworks.isEmpty()) {
            a.a("Nothing to migrate");
            markCompleted();
            return;
        }
        a.a("%d images to process", artworks.size());
        for (String imageId : artworks) {
            migrateImage(imageId);
        }
        markCompleted();
    }

    private void markCompleted() {
        a.a("Artworks migration completed");
        preferences.isArtworksMigrationCompleted().set(true);
    }

    public boolean isMigrated() {
        return preferences.isArtworksMigrationCompleted().get();
    }

    public g.a.b migrate() {
        return g.a.b.c(this::runMigration)
                .b(scheduler)
                .c(scheduler);
    }

    /**
     * If the lookup fails, this returns a new Image that holds only the id, so the project is
     * still saved as a new image.
     */
    private Image loadImage(String imageId) {
        Image image;
        try {
            image = imageRepository.getImage(imageId).a();
        } catch (RuntimeException e) {
            a.a(e, "Image (id=%s) not found", imageId);
            image = new Image();
            image.setId(imageId);
        }
        return image;
    }

    private void migrateImage(String imageId) {
        a.a("Processing image (id=%s)", imageId);
        if (imageChecker.hasCircuitAndCanvas(imageId)) {
            if (!imageChecker.hasAllFiles(imageId)) {
                a.a("Drawing layer for image (id=%s) is invalid, creating", imageId);
                // Creates a blank square bitmap that becomes the missing drawing layer. If saving
                // it fails, the image is not saved at all.
                Bitmap bitmap = bitmapPool.a(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
                try {
                    artworkFiles.saveBitmap(bitmap, imageId, ProjectStorage.FileType.DRAWING);
                } catch (IOException e) {
                    a.c(e, "Failed to create drawing file");
                    return;
                }
                a.a("Drawing layer for image (id=%s) created", imageId);
            }
            Image image = loadImage(String.valueOf(imageId));
            // Images that are already modified keep their state. Any other image becomes free and
            // modified with the current time.
            if (image.isModified()) {
                a.a("Image (id=%s) exists and it's modified, skipping", imageId);
            } else {
                image.setFree(true);
                image.setModified(true);
                image.setModifiedTimestamp(System.currentTimeMillis());
                saveImage(image);
            }
        } else {
            a.a("Image (id=%s) is invalid, skipping", imageId);
        }
    }

    /**
     * Save errors are logged and not rethrown, so one bad image does not stop the loop.
     */
    private void saveImage(Image image) {
        try {
            imageRepository.saveImage(image)
                    .c();
            a.a("Image (id=%s) added", image.getId());
        } catch (RuntimeException e) {
            a.a(e, "Failed to add image (id=%s)", image.getId());
        }
    }
}
