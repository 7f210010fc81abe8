package com.brivirel.coloring_book.image.repository;

import com.brivirel.coloring_book.data.model.Enchantments;
import com.brivirel.coloring_book.data.model.content.Image;

import g.a.b;
import g.a.i_2;
import g.a.m_2;

import java.util.List;
import java.util.Set;

/**
 * Storage contract for user images. The Realm implementation updates by id, touches only the first
 * match, and does nothing when the id is unknown.
 */
public interface ImageDataSource {
    b saveImage(Image image);

    b markRewarded(String imageId, int rewardedType);

    b applyEnchantments(String imageId, Enchantments enchantments, boolean isModified);

    b saveImages(List<Image> images);

    i_2<List<Image>> getRecentImages(int limit);

    /**
     * Emits the list of modified user images
     * (sorted by date of the latest modifications, descending)
     */
    m_2<List<Image>> getAllImages();

    m_2<Image> getImage(String id);

    i_2<List<Image>> observeAllImages();

    i_2<List<Image>> observeRecentImages(int limit);

    m_2<Boolean> hasImage(String id);

    b deleteImage(String id);

    i_2<List<Image>> observeFreeImages();

    i_2<Image> observeImage(String id);

    m_2<List<Image>> getCustomImages();

    /**
     * Yields the id a new custom image should take, one past the highest id already in use.
     */
    m_2<String> getNextId();

    /**
     * Images whose parentId equals imageId; the image itself is not included.
     */
    m_2<Set<Image>> getChildImages(String imageId);
}
