/*
 * Contract for the image store, expressed as RxJava types: Completable for writes, Maybe for
 * one-shot reads that can finish without a value, and Flowable for observed lists or single
 * images.
 */
package com.brivirel.coloring_book.image.repository;

import com.brivirel.coloring_book.data.model.Enchantments;
import com.brivirel.coloring_book.data.model.content.Image;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.List;
import java.util.Set;

public interface ImageDataSource {
    Completable saveImage(Image image);

    Completable markRewarded(String imageId, int rewardedType);

    /**
     * isModified sets the image's modified flag, and the enchantments supply its new texture,
     * filter and vignette.
     */
    Completable applyEnchantments(String imageId, Enchantments enchantments, boolean isModified);

    Completable saveImages(List<Image> images);

    Flowable<List<Image>> getRecentImages(int limit);

    /**
     * Emits the list of modified user images
     * (sorted by date of the latest modifications, descending)
     */
    Maybe<List<Image>> getAllImages();

    Maybe<Image> getImage(String id);

    Flowable<List<Image>> observeAllImages();

    Flowable<List<Image>> observeRecentImages(int limit);

    Maybe<Boolean> hasImage(String id);

    Completable deleteImage(String id);

    Flowable<List<Image>> observeFreeImages();

    Flowable<Image> observeImage(String id);

    Maybe<List<Image>> getCustomImages();

    /**
     * Emits the next unused numeric id for a new custom image, as a string.
     */
    Maybe<String> getNextId();

    Maybe<Set<Image>> getChildImages(String imageId);
}
