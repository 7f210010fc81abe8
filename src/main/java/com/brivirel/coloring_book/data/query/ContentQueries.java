/*
 * Builds unexecuted Realm queries that callers run or extend: lookups by id for categories, images
 * and textures, and image filters over the modified flag and image type. Each method starts a
 * fresh query on the given Realm, so the queries share no state.
 */
package com.brivirel.coloring_book.data.query;

import com.brivirel.coloring_book.data.model.content.Category;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.data.model.content.Texture;

import io.realm.Realm;
import io.realm.RealmQuery;

public final class ContentQueries {

    public RealmQuery<Category> categoryQuery(Realm realm, String categoryId) {
        RealmQuery<Category> q = realm.where(Category.class);
        q.equalTo("id", categoryId);
        return q;
    }

    public RealmQuery<Image> imageQuery(Realm realm, String imageId) {
        RealmQuery<Image> q = realm.where(Image.class);
        q.equalTo("id", imageId);
        return q;
    }

    /**
     * Matches modified images of type 0, 1 or 2; the group keeps the or-chain under the modified
     * condition, so an unmodified type 1 image does not match.
     */
    public RealmQuery<Image> modifiedImagesQuery(Realm realm) {
        RealmQuery<Image> q = realm.where(Image.class);
        q.equalTo("modified", Boolean.TRUE);
        q.and();
        q.beginGroup();
        q.equalTo("imageType", 0);
        q.or();
        q.equalTo("imageType", 1);
        q.or();
        q.equalTo("imageType", 2);
        q.endGroup();
        return q;
    }

    public RealmQuery<Image> bundledImagesQuery(Realm realm) {
        RealmQuery<Image> q = realm.where(Image.class);
        q.equalTo("imageType", 3);
        return q;
    }

    /**
     * Same as the modified query but without type 0, so a modified type 0 image does not match.
     */
    public RealmQuery<Image> freeImagesQuery(Realm realm) {
        RealmQuery<Image> q = realm.where(Image.class);
        q.equalTo("modified", Boolean.TRUE);
        q.and();
        q.beginGroup();
        q.equalTo("imageType", 1);
        q.or();
        q.equalTo("imageType", 2);
        q.endGroup();
        return q;
    }

    public RealmQuery<Texture> textureQuery(Realm realm, String textureId) {
        RealmQuery<Texture> q = realm.where(Texture.class);
        q.equalTo("id", textureId);
        return q;
    }

}
