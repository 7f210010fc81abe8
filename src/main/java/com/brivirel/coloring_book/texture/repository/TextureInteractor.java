package com.brivirel.coloring_book.texture.repository;

import com.brivirel.coloring_book.data.model.content.Texture;

import g.a.b;
import g.a.i_2;
import g.a.m_2;

import java.util.List;

/**
 * Thin layer that hands every call straight to the repository.
 */
public final class TextureInteractor {

    private final TextureRepository repository;

    public TextureInteractor(TextureRepository repository) {
        this.repository = repository;
    }

    public i_2<List<Texture>> getTextures() {
        return repository.getTextures();
    }

    public b saveTextures(List<Texture> textures) {
        return repository.saveTextures(textures);
    }

    public m_2<Texture> getTexture(final String textureId) {
        return repository.getTexture(textureId);
    }


}
