/*
 * A Realm-backed SoundRepository that hands reads to RealmWorker's async queries and writes a
 * sound's local file path inside a transaction.
 */
package com.brivirel.coloring_book.sound.repository;

import android.text.TextUtils;

import com.brivirel.coloring_book.data.db.RealmWorker;
import com.brivirel.coloring_book.data.model.content.Sound;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;

import io.realm.Realm;

import java.util.List;

public class SoundRepositoryImpl implements SoundRepository {

    private final RealmWorker db;

    public SoundRepositoryImpl(RealmWorker db) {
        this.db = db;
    }

    @Override
    public Maybe<List<Sound>> getSounds() {
        // A one-shot read of all Sound objects, unlike the continuing stream from observeSounds.
        return db.findAllListAsyncByClass(Sound.class);
    }

    @Override
    public Flowable<List<Sound>> observeSounds() {
        return db.findAllAsync(Sound.class);
    }

    @Override
    public Completable updateLocFile(final String id, final String locFile) {
        // An id with no matching Sound makes the transaction a no-op.
        return db.executeTransaction((Realm.Transaction) realm -> {
            final Sound sound = (Sound) realm.where(Sound.class).equalTo("id", id).findFirst();
            if (sound == null) {
                return;
            }
            // Writes only when the path actually changes, and TextUtils.equals treats two nulls as
            // equal, so repeated syncs leave the object untouched.
            if (!TextUtils.equals(sound.getLocFile(), locFile)) {
                sound.setLocFile(locFile);
            }
        });
    }
}
