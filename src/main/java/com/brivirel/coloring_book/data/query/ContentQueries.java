package com.brivirel.coloring_book.data.query;

import com.brivirel.coloring_book.data.model.content.Category;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.data.model.content.Texture;

import io.realm.Realm;
import io.realm.RealmQuery;

public final class ContentQueries {

    /**
     * Field names are matched as strings, so renaming a model field must be mirrored in these
     * queries.
     */
    public RealmQuery<Category> categoryQuery(Realm realm, String categoryId) {
        RealmQuery<Category> q = realm.c(Category.class);
        q.a("id", categoryId);
        return q;
    }

    public RealmQuery<Image> imageQuery(Realm realm, String imageId) {
        RealmQuery<Image> q = realm.c(Image.class);
        q.a("id", imageId);
        return q;
    }

    public RealmQuery<Image> modifiedImagesQuery(Realm realm) {
        RealmQuery<Image> q = realm.c(Image.class);
        q.a("modified", Boolean.TRUE);
        q.b();
        q.c();
        q.a("imageType", 0);
        q.h();
        q.a("imageType", 1);
        q.h();
        q.a("imageType", 2);
        q.e();
        return q;
    }

    /**
     * Image type values here must stay in step with the ones syncImages stores.
     */
    public RealmQuery<Image> bundledImagesQuery(Realm realm) {
        RealmQuery<Image> q = realm.c(Image.class);
        q.a("imageType", 3);
        return q;
    }

    /**
     * Same shape as modifiedImagesQuery, except that imageType 0 is left out.
     */
    public RealmQuery<Image> freeImagesQuery(Realm realm) {
        RealmQuery<Image> q = realm.c(Image.class);
        q.a("modified", Boolean.TRUE);
        q.b();
        q.c();
        q.a("imageType", 1);
        q.h();
        q.a("imageType", 2);
        q.e();
        return q;
    }

    public RealmQuery<Texture> textureQuery(Realm realm, String textureId) {
        RealmQuery<Texture> q = realm.c(Texture.class);
        q.a("id", textureId);
        return q;
    }

}
