/*
 * Observes all textures, saves a texture list and fetches one texture by its id.
 */
package com.brivirel.coloring_book.texture.repository;

import com.brivirel.coloring_book.data.model.content.Texture;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.List;

public interface TextureRepository {

    Flowable<List<Texture>> getTextures();

    Completable saveTextures(List<Texture> textures);

    Maybe<Texture> getTexture(final String textureId);

}
