/*
 * A Realm-backed texture store. Reads use RealmWorker's async helpers, with ContentQueries for the
 * lookup by id. Saving checks each incoming texture against its local copy: when that copy is
 * flagged as bundled, the incoming texture keeps its title and resource. The whole list is then
 * upserted in one transaction.
 */
package com.brivirel.coloring_book.texture.repository;

import com.brivirel.coloring_book.data.query.ContentQueries;
import com.brivirel.coloring_book.data.db.RealmWorker;
import com.brivirel.coloring_book.data.model.content.Texture;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

import io.realm.Realm;

import java.util.List;

public class TextureRepositoryImpl implements TextureRepository {

    private final RealmWorker db;
    private final ContentQueries textureQueries;


    public TextureRepositoryImpl(RealmWorker db, ContentQueries textureQueries) {
        this.db = db;
        this.textureQueries = textureQueries;
    }

    @Override
    public Flowable<List<Texture>> getTextures() {
        return db.findAllAsync(Texture.class);
    }

    @Override
    public Completable saveTextures(List<Texture> textures) {
        // The lookups and the upsert share one transaction, so each lookup sees the stored state
        // before this batch is written.
        return db.executeTransaction((Realm.Transaction) realm -> updateBundledFlags(realm, textures));
    }

    @Override
    public Maybe<Texture> getTexture(final String textureId) {
        // Uses the same query as the merge below, so both match textures by id in the same way.
        return db.findFirstAsync(realm -> textureQueries.textureQuery(realm, textureId).findAll());
    }

    /**
     * These accessors are null-safe, though here they are only called with a non-null local
     * texture.
     */
    private String titleOf(Texture texture) {
        return texture == null ? null : texture.getTitle();
    }

    private String resourceOf(Texture texture) {
        return texture == null ? null : texture.getResource();
    }

    /**
     * Changes the passed-in server objects in place before copying them.
     */
    private void updateBundledFlags(Realm realm, List<Texture> serverTextures) {

        for (Texture srvTexture : serverTextures) {
            final Texture localTexture = (Texture) textureQueries.textureQuery(realm, srvTexture.getId()).findFirst();
            // A texture with no local copy counts as not bundled, which overrides any bundled flag
            // the server objects carried.
            final boolean isBundled = localTexture != null && localTexture.isBundled();
            srvTexture.setBundled(isBundled);
            // A local bundled texture "a" titled X with a server "a" titled Y keeps title X and
            // stays bundled, and its other fields come from the server.
            if (isBundled) {
                srvTexture.setTitle(titleOf(localTexture));
                srvTexture.setResource(resourceOf(localTexture));
            }
        }
        // Realm's copyToRealmOrUpdate upserts by primary key, replacing every field of a stored
        // object with the server object's values.
        realm.copyToRealmOrUpdate(serverTextures);

    }


}
