/*
 * Passes the texture stream, the batch save and the lookup by id straight through to a
 * TextureRepository, adding no logic of its own.
 */
package com.brivirel.coloring_book.texture.repository;

import com.brivirel.coloring_book.data.model.content.Texture;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.List;

public final class TextureInteractor {

    /**
     * Every method forwards to this repository unchanged.
     */
    private final TextureRepository repository;

    public TextureInteractor(TextureRepository repository) {
        this.repository = repository;
    }

    public Flowable<List<Texture>> getTextures() {
        return repository.getTextures();
    }

    public Completable saveTextures(List<Texture> textures) {
        return repository.saveTextures(textures);
    }

    public Maybe<Texture> getTexture(final String textureId) {
        return repository.getTexture(textureId);
    }


}
