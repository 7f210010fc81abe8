package com.brivirel.coloring_book.sound.download;

import android.content.Context;

import g.a.e0.d_2;
import g.a.l0.b;
import g.a.m_2;
import g.a.x;

import java.io.File;
import java.io.IOException;

import l.g_2;
import l.h_2;

import o.a.a;

/**
 * Sound files live at filesDir/RelaxingSounds/<id>.mp3, one file per sound id.
 */
public class SoundFileStore implements SoundFileSource {

    private final File soundsDir;
    private final x scheduler;

    public SoundFileStore(Context context) {
        soundsDir = new File(context.getFilesDir() + File.separator + "RelaxingSounds");
        // mkdirs returns false when the directory already exists, so the log only fires on first
        // creation.
        if (soundsDir.mkdirs())
            a.a("Created directory %s", soundsDir);
        scheduler = b.b();
    }

    /**
     * Only builds the path; the file may not exist or may be empty.
     */
    @Override
    public m_2<File> getSoundFile(String id) {
        return m_2.a((g.a.p_2<File>) emitter -> {
            emitter.onSuccess(new File(soundsDir, id + ".mp3"));
            emitter.onComplete();
        }).b(scheduler).c(scheduler);
    }

    /**
     * Overwrites any existing file for this id with the given data.
     */
    @Override
    public m_2<File> downloadSound(String id, h_2 data) {
        return m_2.a((g.a.p_2<File>) emitter -> {
            final File file = new File(soundsDir, id + ".mp3");
            final g_2 sink = l.p_2.a(l.p_2.b(file));
            emitter.a(d_2.a((g.a.g0.a) () -> {
                if (emitter.isDisposed()) return;
                try {
                    sink.close();
                } catch (IOException ignore) {
                }
            }));
            // On a write or close failure the error is passed on and no file is emitted.
            try {
                sink.a(data);
                sink.close();
            } catch (IOException e) {
                emitter.onError(e);
                return;
            }
            emitter.onSuccess(file);
            emitter.onComplete();
        }).b(scheduler).c(scheduler);
    }

}
