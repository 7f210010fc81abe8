package com.brivirel.coloring_book.image.repository;

import android.text.TextUtils;

import com.brivirel.coloring_book.data.model.Enchantments;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.data.content.ContentRepository;

import g.a.b;
import g.a.g0.k_2;
import g.a.g0.m_2;
import g.a.i_2;
import g.a.q;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import o.a.a;

/**
 * Wraps ImageDataSource. List reads map any failure to an empty list, while single lookups and
 * saves pass errors through unchanged.
 */
public final class ImageRepository {
    private final ImageDataSource dataSource;

    public ImageRepository(ContentRepository contentRepo, ImageDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * The error handler passes every Throwable to a.c and returns true for all of them.
     */
    public b updateImage(String imageId, Enchantments enchantments, boolean modified) {
        return dataSource.applyEnchantments(imageId, enchantments, modified)
                .a((m_2<Throwable>) e -> {
                    a.c(e);
                    return true;
                });
    }

    public i_2<List<Image>> observeImages(boolean observeRecentImagesOnly) {
        // Recent mode caps the list at 6 modified images.
        i_2<List<Image>> src = observeRecentImagesOnly ? dataSource.getRecentImages(6) : dataSource.observeAllImages();
        return src.g(e -> {
            a.c(e);
            return i_2.b(Collections.emptyList());
        });
    }

    public g.a.m_2<List<Image>> getAllImages() {
        return dataSource.getAllImages()
                .g(e -> {
                    a.c(e);
                    return g.a.m_2.c(Collections.emptyList());
                });
    }

    public g.a.m_2<Boolean> hasImage(String imageId) {
        return dataSource.hasImage(imageId);
    }

    public b markRewarded(String imageId, int rewardedType) {
        return dataSource.markRewarded(imageId, rewardedType)
                .a((m_2<Throwable>) e -> {
                    a.c(e);
                    return true;
                });
    }

    public i_2<Image> observeImage(String imageId) {
        return dataSource.observeImage(imageId);
    }

    public g.a.m_2<List<Image>> observeAllImages() {
        // Backed by getCustomImages of the data source, not by its observeAllImages.
        return dataSource.getCustomImages()
                .g(e -> {
                    a.c(e);
                    return g.a.m_2.c(Collections.emptyList());
                });
    }

    public b saveImage(Image image) {
        return dataSource.saveImage(image);
    }

    public g.a.m_2<Image> getImage(String imageId) {
        return dataSource.getImage(imageId);
    }

    public b saveImages(List<Image> images) {
        return dataSource.saveImages(images);
    }

    public b deleteImage(String imageId) {
        return dataSource.deleteImage(imageId)
                .a((m_2<Throwable>) e -> {
                    a.c(e);
                    return true;
                });
    }

    /**
     * For an image with a parent, this climbs to that parent and returns the parent's result;
     * otherwise it returns the image's own children. The image is added only when modified, but
     * children are always added. Parent chains must end at an image with an empty parentId, or the
     * recursion never stops.
     */
    public g.a.m_2<Set<Image>> getModifiedImages(String imageId) {
        g.a.m_2<Set<Image>> relatedModifiedImages = dataSource.getImage(imageId)
                .a((k_2) ((k_2<Image, q>) image -> getChildrenOf(imageId, image)))
                .b(Collections.emptySet());
        return g.a.m_2.a(dataSource.getImage(imageId), relatedModifiedImages, this::mergeModified);
    }

    public g.a.m_2<String> getNextId() {
        return dataSource.getNextId();
    }

    private g.a.m_2<Set<Image>> getChildrenOf(String imageId, Image image) {
        String parentId = image.getParentId();
        if (TextUtils.isEmpty(parentId)) {
            return dataSource.getChildImages(imageId);
        } else {
            return getModifiedImages(parentId);
        }
    }

    public i_2<List<Image>> getImages(boolean observeRecentImagesOnly) {
        // Recent mode pages 6 bundled images.
        i_2<List<Image>> src = observeRecentImagesOnly ? dataSource.observeRecentImages(6) : dataSource.observeFreeImages();
        return src.g(e -> {
            a.c(e);
            return i_2.b(Collections.emptyList());
        });
    }

    private Set<Image> mergeModified(Image image, Set<Image> images) {
        // Sized for the children plus the image itself.
        final Set<Image> result = new HashSet<>(images.size() + 1);
        if (image.isModified()) {
            result.add(image);
        }
        result.addAll(images);
        return result;
    }
}
