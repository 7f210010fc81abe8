package com.brivirel.coloring_book.sound.repository;

import com.brivirel.coloring_book.data.model.content.Sound;

import g.a.b;
import g.a.i_2;
import g.a.m_2;

import java.util.List;

/**
 * Read and write access to stored sound metadata, looked up by sound id.
 */
public interface SoundRepository {

    m_2<List<Sound>> getSounds();

    i_2<List<Sound>> observeSounds();

    /**
     * Stores a local file path on the sound with this id.
     */
    b updateLocFile(String id, String locFile);
}
