/*
 * Realm-backed ImageDataSource. Reads build a RealmQuery through ContentQueries or directly and
 * hand it to RealmWorker, which returns Maybe or Flowable streams; most list queries sort by
 * modifiedTimestamp, newest first. Writes run inside realm.executeTransaction: they change a
 * detached copy from copyFromRealm and write it back with copyToRealmOrUpdate, delete the stored
 * row, or insert the caller's objects. New custom image ids are derived from the highest numeric
 * id among matching images.
 */
package com.brivirel.coloring_book.image.repository;

import android.text.TextUtils;

import com.brivirel.coloring_book.data.db.RealmWorker;
import com.brivirel.coloring_book.data.model.Enchantments;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.data.query.ContentQueries;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RealmImageDataSource implements ImageDataSource {
    private final RealmWorker realm;
    private final ContentQueries imageQueries;

    public RealmImageDataSource(RealmWorker realm,
                                ContentQueries imageQueries) {
        this.realm = realm;
        this.imageQueries = imageQueries;
    }

    @Override
    public Flowable<List<Image>> getRecentImages(int limit) {
        // The limit goes to RealmWorker with the full sorted query; the same query without a limit
        // backs observeAllImages.
        return realm.findAllObservablePage(r -> {
            RealmQuery<Image> query = imageQueries.modifiedImagesQuery(r);
            query.sort("modifiedTimestamp", Sort.DESCENDING);
            return query.findAll();
        }, limit);
    }

    @Override
    public Flowable<List<Image>> observeAllImages() {
        return realm.findAllObservable(
                r -> {
                    RealmQuery<Image> query = imageQueries.modifiedImagesQuery(r);
                    query.sort("modifiedTimestamp", Sort.DESCENDING);
                    return query.findAll();
                });
    }

    @Override
    public Maybe<List<Image>> getCustomImages() {
        return realm.findAllListAsync(
                r -> {
                    // Custom images come from the free-images query, read once.
                    RealmQuery<Image> query = imageQueries.freeImagesQuery(r);
                    query.sort("modifiedTimestamp", Sort.DESCENDING);
                    return query.findAll();
                });
    }

    @Override
    public Maybe<List<Image>> getAllImages() {
        return realm.findAllListAsync(
                r -> {
                    RealmQuery<Image> query = imageQueries.modifiedImagesQuery(r);
                    query.sort("modifiedTimestamp", Sort.DESCENDING);
                    return query.findAll();
                });
    }

    @Override
    public Flowable<List<Image>> observeFreeImages() {
        return realm.findAllObservable(
                r -> {
                    // Backed by the bundled-images query, like observeRecentImages.
                    RealmQuery<Image> query = imageQueries.bundledImagesQuery(r);
                    query.sort("modifiedTimestamp", Sort.DESCENDING);
                    return query.findAll();
                });
    }

    @Override
    public Maybe<String> getNextId() {
        return realm.findAllListAsync(
                r -> {
                    // Matches images of type 1 or 2, or any image with a non-null parent id, so
                    // both kinds count when picking the next id.
                    RealmQuery<Image> query = r.where(Image.class);
                    query.equalTo("imageType", Integer.valueOf(1));
                    query.or();
                    query.equalTo("imageType", Integer.valueOf(2));
                    query.or();
                    query.notEqualTo("parentId", (String) null);

                    return query.findAll();
                })
                .flatMapSingleElement(existing -> Single.just(nextId(existing)));
    }

    @Override
    public Maybe<Image> getImage(String id) {
        return realm.findFirstAsync(r -> imageQueries.imageQuery(r, id).findAll());
    }

    @Override
    public Flowable<List<Image>> observeRecentImages(int limit) {
        return realm.findAllObservablePage(r -> {
            RealmQuery<Image> query = imageQueries.bundledImagesQuery(r);
            query.sort("modifiedTimestamp", Sort.DESCENDING);
            return query.findAll();
        }, limit);
    }

    @Override
    public Flowable<Image> observeImage(String id) {
        return realm.findFirstObservable(r -> imageQueries.imageQuery(r, id).findAll());
    }

    @Override
    public Maybe<Set<Image>> getChildImages(String imageId) {
        return realm.findAllListAsync(r -> {
            RealmQuery<Image> query = r.where(Image.class);
            // Only direct children match; grandchildren carry a different parentId.
            query.equalTo("parentId", imageId);
            return query.findAll();
        }).map(HashSet::new);
    }

    @Override
    public Completable applyEnchantments(String imageId, Enchantments enchantments, boolean isModified) {
        return realm.executeTransaction(r -> {
            // copyFromRealm yields detached copies, so the edits below change nothing stored until
            // copyToRealmOrUpdate writes the copy back in this transaction; only the first match
            // is used, and an unknown id leaves the store untouched.
            List<Image> affected = r.copyFromRealm((Iterable<Image>) imageQueries.imageQuery(r, imageId).findAll());
            if (affected.isEmpty()) {
                return;
            }
            Image img = affected.get(0);
            // Net effect: the flag ends up equal to isModified.
            if (isModified != img.isModified()) {
                img.setModified(isModified);
            }
            // A modified image becomes free and gets the current time as its sort key; an
            // unmodified one drops to timestamp 0 and loses its parent link.
            if (img.isModified()) {
                img.setFree(true);
                img.setModifiedTimestamp(System.currentTimeMillis());
            } else {
                img.setModifiedTimestamp(0L);
                img.setParentId(null);
            }
            // The enchantments are applied in both branches.
            img.setTextureId(enchantments.getTextureId());
            img.setFilterId(enchantments.getFilterId());
            img.setVignette(enchantments.getVignette());
            r.copyToRealmOrUpdate(img);
        });
    }

    @Override
    public Completable deleteImage(String id) {
        return realm.executeTransaction(r -> {
            Image image = imageQueries.imageQuery(r, id).findFirst();
            if (image == null) {
                return;
            }
            Image managedImage = r.copyFromRealm(image);
            // Types 0 and 3 without a parent are kept and only reset; anything else is deleted.
            // Example: type 3 with empty parentId is reset, type 0 with parentId A is deleted,
            // type 1 is always deleted.
            boolean isPageHexagon = image.getImageType() == 0;
            boolean isIcGift = image.getImageType() == 3;
            boolean isChild = !TextUtils.isEmpty(image.getParentId());
            boolean isBundledImageType = isPageHexagon || isIcGift;
            boolean shouldBeReset = !isChild && isBundledImageType;

            if (shouldBeReset) {
                // Resetting restores texture "0", no filter, no vignette and timestamp 0; an
                // unmodified image is written back unchanged.
                if (managedImage.isModified()) {
                    // Modify image back without deleting the source image
                    managedImage.setModified(false);
                    managedImage.setModifiedTimestamp(0L);
                    managedImage.setTextureId("0");
                    managedImage.setFilterId(null);
                    managedImage.setVignette(0f);
                }
                r.copyToRealmOrUpdate(managedImage);
            } else {
                // The stored row is deleted, not the copy; Realm allows this only inside the write
                // transaction.
                image.deleteFromRealm();
            }
        });
    }

    /**
     * Returns the larger of 666000 and one past the highest numeric id. Example: ids 666000,
     * 666004 and 12 give 666005; an empty list gives 666000.
     */
    private String nextId(List<Image> images) {
        // Custom image ids start from 666000.
        int nextId = 666000;
        for (Image image : images) {
            // NumberUtils.toInt returns 0 for null or non-numeric ids, so those never raise the
            // result.
            int id = org.apache.commons.lang3.math.NumberUtils.toInt(image.getId());
            if (id >= nextId) {
                nextId = id + 1;
            }
        }
        return String.valueOf(nextId);
    }

    @Override
    public Maybe<Boolean> hasImage(String id) {
        // True when at least one stored image has this id.
        return realm.countAsync(r -> imageQueries.imageQuery(r, id).count()).map(count -> count > 0);
    }

    @Override
    public Completable markRewarded(String imageId, int type) {
        return realm.executeTransaction(r -> {
            // Same detached-copy pattern as applyEnchantments; an unknown id is a no-op.
            List<Image> affected = r.copyFromRealm((Iterable<Image>) imageQueries.imageQuery(r, imageId).findAll());
            if (affected.isEmpty()) {
                return;
            }
            Image img = affected.get(0);
            // The image becomes free, records the reward type and is no longer secret.
            img.setFree(true);
            img.setRewarded(true);
            img.setRewardedType(type);
            img.setSecret(false);
            r.copyToRealmOrUpdate(img);
        });
    }

    @Override
    public Completable saveImage(Image image) {
        return realm.executeTransaction(r -> {
            // Mutates the caller's object: every saved image is marked free.
            image.setFree(true);
            r.copyToRealmOrUpdate(image);
        });
    }

    @Override
    public Completable saveImages(List<Image> images) {
        return realm.executeTransaction(r -> {
            for (Image img : images) {
                // The stored texture id wins over the incoming one; a new image or an empty stored
                // value gets "0". Example: stored "5" keeps "5" whatever the list carries.
                Image old = imageQueries.imageQuery(r, img.getId()).findFirst();
                String textureId = old != null ? old.getTextureId() : "0";
                if (TextUtils.isEmpty(textureId)) {
                    textureId = "0";
                }
                img.setTextureId(textureId);
            }

            // All images are written in one call, after every textureId is set.
            r.insertOrUpdate(images);
        });
    }
}
