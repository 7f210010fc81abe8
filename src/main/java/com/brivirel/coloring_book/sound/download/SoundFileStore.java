/*
 * Keeps each sound as <id>.mp3 in a RelaxingSounds folder under the app's private files directory.
 * Both operations run and deliver on the RxJava IO scheduler. getSoundFile only builds the path
 * and does not check whether the file exists. downloadSound streams the given source into that
 * path and then emits the file.
 */
package com.brivirel.coloring_book.sound.download;

import android.content.Context;

import io.reactivex.Maybe;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import timber.log.Timber;

public class SoundFileStore implements SoundFileSource {

    private final File soundsDir;
    private final Scheduler scheduler;

    public SoundFileStore(Context context) {
        // mkdirs returns false when the directory already exists or cannot be made, so the log
        // line appears only when it is created.
        soundsDir = new File(context.getFilesDir() + File.separator + "RelaxingSounds");
        if (soundsDir.mkdirs())
            Timber.d("Created directory %s", soundsDir);
        scheduler = Schedulers.io();
    }

    @Override
    public Maybe<File> getSoundFile(String id) {
        return Maybe.create((MaybeOnSubscribe<File>) emitter -> {
            // The file may not exist yet, and SoundSyncManager checks its existence and length.
            emitter.onSuccess(new File(soundsDir, id + ".mp3"));
            emitter.onComplete();
        }).subscribeOn(scheduler).observeOn(scheduler);
    }

    @Override
    public Maybe<File> downloadSound(String id, BufferedSource data) {
        return Maybe.create((MaybeOnSubscribe<File>) emitter -> {
            // Okio.sink opens the file without append, so any existing content is replaced.
            final File file = new File(soundsDir, id + ".mp3");
            final BufferedSink sink = Okio.buffer(Okio.sink(file));
            // Disposing the subscription closes the sink, which releases the file handle if the
            // write is abandoned.
            emitter.setDisposable(Disposables.fromAction((Action) () -> {
                try {
                    sink.close();
                } catch (IOException ignore) {
                }
            }));
            try {
                // Drains data until it is exhausted, which consumes the caller's source.
                sink.writeAll(data);
                sink.close();
            } catch (IOException e) {
                // A failure while writing or closing ends the Maybe with that IOException.
                emitter.onError(e);
                return;
            }
            emitter.onSuccess(file);
            emitter.onComplete();
        }).subscribeOn(scheduler).observeOn(scheduler);
    }

}
