package com.brivirel.coloring_book.sound.download;

import g.a.m_2;

import java.io.File;

import l.h_2;

/**
 * Maps sound ids to local files and writes downloaded data into them.
 */
public interface SoundFileSource {

    m_2<File> getSoundFile(String id);

    m_2<File> downloadSound(String id, h_2 data);

}
