package com.brivirel.coloring_book.texture.repository;

import com.brivirel.coloring_book.data.query.ContentQueries;
import com.brivirel.coloring_book.data.db.RealmWorker;
import com.brivirel.coloring_book.data.model.content.Texture;

import g.a.b;
import g.a.i_2;
import g.a.m_2;

import io.realm.x;

import java.util.List;

/**
 * Realm-backed texture repository; reads by id go through the shared ContentQueries.
 */
public class TextureRepositoryImpl implements TextureRepository {

    private final RealmWorker db;
    private final ContentQueries textureQueries;


    public TextureRepositoryImpl(RealmWorker db, ContentQueries textureQueries) {
        this.db = db;
        this.textureQueries = textureQueries;
    }

    @Override
    public i_2<List<Texture>> getTextures() {
        return db.findAllAsync(Texture.class);
    }

    /**
     * The bundled flags are merged in the same transaction that writes the list, so no reader sees
     * server data without them.
     */
    @Override
    public b saveTextures(List<Texture> textures) {
        return db.executeTransaction((x.a) realm -> updateBundledFlags(realm, textures));
    }

    @Override
    public m_2<Texture> getTexture(final String textureId) {
        return db.executeWithRealm(realm -> textureQueries.textureQuery(realm, textureId).f());
    }

    /**
     * Null-safe so a missing local copy yields null instead of throwing.
     */
    private String titleOf(Texture texture) {
        return texture == null ? null : texture.getTitle();
    }

    private String resourceOf(Texture texture) {
        return texture == null ? null : texture.getResource();
    }

    /**
     * Mutates the given server objects before they are written. A texture with no local copy, or
     * one that is not bundled, is saved as not bundled with its server title and resource. A
     * bundled one keeps its local title and resource.
     */
    private void updateBundledFlags(x realm, List<Texture> serverTextures) {

        for (Texture srvTexture : serverTextures) {
            final Texture localTexture = (Texture) textureQueries.textureQuery(realm, srvTexture.getId()).g();
            final boolean isBundled = localTexture != null && localTexture.isBundled();
            srvTexture.setBundled(isBundled);
            if (isBundled) {
                srvTexture.setTitle(titleOf(localTexture));
                srvTexture.setResource(resourceOf(localTexture));
            }
        }
        // Must stay after the loop, or the merged values would not be part of what is written.
        realm.a(serverTextures);

    }


}
