package com.brivirel.coloring_book.sound.repository;

import android.text.TextUtils;

import com.brivirel.coloring_book.data.db.RealmWorker;
import com.brivirel.coloring_book.data.model.content.Sound;

import g.a.b;
import g.a.i_2;
import g.a.m_2;

import io.realm.x;

import java.util.List;

/**
 * Realm-backed sound repository; every write goes through a transaction on the worker.
 */
public class SoundRepositoryImpl implements SoundRepository {

    private final RealmWorker db;

    public SoundRepositoryImpl(RealmWorker db) {
        this.db = db;
    }

    @Override
    public m_2<List<Sound>> getSounds() {
        return db.findAllListAsyncByClass(Sound.class);
    }

    @Override
    public i_2<List<Sound>> observeSounds() {
        return db.findAllAsync(Sound.class);
    }

    /**
     * An id with no stored sound is a no-op, not an error.
     */
    @Override
    public b updateLocFile(final String id, final String locFile) {
        return db.executeTransaction((x.a) realm -> {
            final Sound sound = (Sound) realm.c(Sound.class).a("id", id).f().b();
            if (sound == null) {
                return;
            }
            // Null-safe comparison: the field is written only when the path actually differs, so
            // an unchanged path produces no change on the object.
            if (!TextUtils.equals(sound.getLocFile(), locFile)) {
                sound.setLocFile(locFile);
            }
        });
    }
}
