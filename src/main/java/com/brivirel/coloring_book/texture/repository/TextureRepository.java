package com.brivirel.coloring_book.texture.repository;

import com.brivirel.coloring_book.data.model.content.Texture;

import g.a.b;
import g.a.i_2;
import g.a.m_2;

import java.util.List;

/**
 * Texture storage; saving keeps the bundled state of existing local copies.
 */
public interface TextureRepository {

    i_2<List<Texture>> getTextures();

    b saveTextures(List<Texture> textures);

    m_2<Texture> getTexture(final String textureId);

}
