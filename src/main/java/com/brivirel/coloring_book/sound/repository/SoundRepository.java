/*
 * Reads the stored sound list once or as a live stream, and saves a sound's local file path by id.
 */
package com.brivirel.coloring_book.sound.repository;

import com.brivirel.coloring_book.data.model.content.Sound;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.List;

public interface SoundRepository {

    Maybe<List<Sound>> getSounds();

    Flowable<List<Sound>> observeSounds();

    Completable updateLocFile(String id, String locFile);
}
