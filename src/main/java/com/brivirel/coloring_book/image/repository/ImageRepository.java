/*
 * Wraps an ImageDataSource, adding error handling and a family query for images. updateImage,
 * markRewarded and deleteImage log failures through Timber and complete normally, and the list
 * reads log and fall back to an empty list, so callers never see those errors; the other calls
 * pass errors through unchanged. getModifiedImages walks an image's parent chain and collects the
 * modified images of its family.
 */
package com.brivirel.coloring_book.image.repository;

import android.text.TextUtils;

import com.brivirel.coloring_book.data.model.Enchantments;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.data.content.ContentRepository;

import io.reactivex.Completable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Flowable;
import io.reactivex.MaybeSource;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public final class ImageRepository {
    private final ImageDataSource dataSource;

    public ImageRepository(ContentRepository contentRepo, ImageDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * The error handler passes every Throwable to Timber.w and returns true for all of them.
     */
    public Completable updateImage(String imageId, Enchantments enchantments, boolean modified) {
        return dataSource.applyEnchantments(imageId, enchantments, modified)
                .onErrorComplete((Predicate<Throwable>) e -> {
                    Timber.w(e);
                    return true;
                });
    }

    public Flowable<List<Image>> observeImages(boolean observeRecentImagesOnly) {
        // Recent mode asks for a page of 6 from the modified-images query; otherwise all modified
        // images are observed; both are sorted by newest modification first.
        Flowable<List<Image>> src = observeRecentImagesOnly ? dataSource.getRecentImages(6) : dataSource.observeAllImages();
        // An error is logged and replaced by one empty list, after which the stream completes.
        return src.onErrorResumeNext(e -> {
            Timber.w(e);
            return Flowable.just(Collections.emptyList());
        });
    }

    public io.reactivex.Maybe<List<Image>> getAllImages() {
        return dataSource.getAllImages()
                .onErrorResumeNext(e -> {
                    Timber.w(e);
                    return io.reactivex.Maybe.just(Collections.emptyList());
                });
    }

    public io.reactivex.Maybe<Boolean> hasImage(String imageId) {
        return dataSource.hasImage(imageId);
    }

    public Completable markRewarded(String imageId, int rewardedType) {
        return dataSource.markRewarded(imageId, rewardedType)
                .onErrorComplete((Predicate<Throwable>) e -> {
                    Timber.w(e);
                    return true;
                });
    }

    public Flowable<Image> observeImage(String imageId) {
        return dataSource.observeImage(imageId);
    }

    /**
     * A one-shot read of the free-images query, not a live observation.
     */
    public io.reactivex.Maybe<List<Image>> observeAllImages() {
        return dataSource.getCustomImages()
                .onErrorResumeNext(e -> {
                    Timber.w(e);
                    return io.reactivex.Maybe.just(Collections.emptyList());
                });
    }

    public Completable saveImage(Image image) {
        return dataSource.saveImage(image);
    }

    public io.reactivex.Maybe<Image> getImage(String imageId) {
        return dataSource.getImage(imageId);
    }

    public Completable saveImages(List<Image> images) {
        return dataSource.saveImages(images);
    }

    public Completable deleteImage(String imageId) {
        return dataSource.deleteImage(imageId)
                .onErrorComplete((Predicate<Throwable>) e -> {
                    Timber.w(e);
                    return true;
                });
    }

    /**
     * Example: for B with parentId A, getChildrenOf recurses into getModifiedImages(A); A has no
     * parent, so A's children (B among them) are read and A is added if modified; back here B is
     * added if modified.
     */
    public io.reactivex.Maybe<Set<Image>> getModifiedImages(String imageId) {
        io.reactivex.Maybe<Set<Image>> relatedModifiedImages = dataSource.getImage(imageId)
                .flatMap((Function) ((Function<Image, MaybeSource>) image -> getChildrenOf(imageId, image)))
                .defaultIfEmpty(Collections.emptySet());
        // A missing image makes this first Maybe complete empty, and the zip with it, even though
        // the second source defaults to an empty set.
        return io.reactivex.Maybe.zip(dataSource.getImage(imageId), relatedModifiedImages, this::mergeModified);
    }

    public io.reactivex.Maybe<String> getNextId() {
        return dataSource.getNextId();
    }

    /**
     * Recursion stops at the first image with an empty or null parent id, so the result is the
     * root's children, whatever their flag, plus each image on the path that is modified.
     */
    private io.reactivex.Maybe<Set<Image>> getChildrenOf(String imageId, Image image) {
        String parentId = image.getParentId();
        if (TextUtils.isEmpty(parentId)) {
            return dataSource.getChildImages(imageId);
        } else {
            return getModifiedImages(parentId);
        }
    }

    public Flowable<List<Image>> getImages(boolean observeRecentImagesOnly) {
        // Same shape as observeImages but over the bundled-images query.
        Flowable<List<Image>> src = observeRecentImagesOnly ? dataSource.observeRecentImages(6) : dataSource.observeFreeImages();
        return src.onErrorResumeNext(e -> {
            Timber.w(e);
            return Flowable.just(Collections.emptyList());
        });
    }

    private Set<Image> mergeModified(Image image, Set<Image> images) {
        final Set<Image> result = new HashSet<>(images.size() + 1);
        // The image is kept only when modified; every element of images is kept.
        if (image.isModified()) {
            result.add(image);
        }
        result.addAll(images);
        return result;
    }
}
