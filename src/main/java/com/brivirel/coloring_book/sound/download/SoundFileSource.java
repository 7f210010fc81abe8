/*
 * Locates a sound's local file by id and stores downloaded bytes for that id.
 */
package com.brivirel.coloring_book.sound.download;

import io.reactivex.Maybe;

import java.io.File;

import okio.BufferedSource;

public interface SoundFileSource {

    Maybe<File> getSoundFile(String id);

    Maybe<File> downloadSound(String id, BufferedSource data);

}
