/*
 * Brings local sound files in line with the repository's sound list. For each sound it looks up
 * the local file, downloads it through FileApi when the file is absent or empty, and then writes
 * the path back to the repository. A failed download drops only that sound from the result, a
 * failed path update is ignored, and any other error completes the whole Maybe empty instead of
 * failing it. loadLocalSounds exposes the repository's live list and substitutes an empty list on
 * error.
 */
package com.brivirel.coloring_book.sound.download;

import com.brivirel.coloring_book.l.api.FileApi;
import com.brivirel.coloring_book.sound.repository.SoundRepository;
import com.brivirel.coloring_book.data.model.content.Sound;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.reactivestreams.Publisher;
import timber.log.Timber;

/**
 * SoundSyncManager is responsible for downloading sound resources from a server and syncing sound metadata
 * with database.
 */
public class SoundSyncManager {

    private final FileApi api;
    private final SoundRepository soundRepository;
    private final SoundFileSource soundFiles;

    public SoundSyncManager(FileApi api, SoundRepository soundRepository, SoundFileSource soundFiles) {
        this.api = api;
        this.soundRepository = soundRepository;
        this.soundFiles = soundFiles;
    }

    /**
     * Downloads every sound file that is missing or empty and stores its local path.
     * @return A list of sound metadata
     */
    public Maybe<List<Sound>> syncSounds() {
        // An empty getSounds gives an empty list rather than no value. flatMap handles sounds
        // concurrently, so the list comes out in completion order, not repository order.
        return soundRepository.getSounds().toFlowable()
                .flatMapIterable(ListUnwrapper.INSTANCE)
                .flatMap(sound -> soundFiles.getSoundFile(sound.getId()).toFlowable()
                        .flatMap(file -> {
                            // A zero-length file counts as missing and is downloaded again.
                            if (file.exists() && file.length() > 0)
                                return Flowable.just(file);
                            // Retrofit gives a null body for unsuccessful statuses, so source()
                            // then fails. That failure, like any download or write error, becomes
                            // an empty stream through emptyFileOnError, which leaves this sound
                            // out of the list. Path update errors a few lines down are completed
                            // away, so the sound is still emitted.
                            return api.downloadFile(sound.getFile())
                                    .map(response -> response.body().source())
                                    .flatMap(data -> soundFiles.downloadSound(sound.getId(), data).toFlowable())
                                    .onErrorResumeNext(SoundSyncManager::emptyFileOnError)
                                    .doOnNext((Consumer<File>) downloaded -> Timber.d("Downloaded sound: %s", downloaded.toString()));
                        })
                        .flatMap(file -> soundRepository.updateLocFile(sound.getId(), file.getPath()).onErrorComplete()
                                .andThen(Flowable.just(sound)) ))
                .toList()
                .doOnSuccess(list -> Timber.d("Updated sounds: %s", list.toString()))
                .toMaybe()
                .onErrorComplete((Predicate<Throwable>) e -> {
                    // Reached only for failures not handled per sound, such as an error in the
                    // repository read or the file lookup, and returning true completes the sync
                    // without a value.
                    Timber.w(e);
                    return true;
                });
    }

    /**
     * Keeps following repository changes, but on the first error it emits a single empty list and
     * then completes.
     */
    public Flowable<List<Sound>> loadLocalSounds() {
        return soundRepository.observeSounds().onErrorResumeNext(SoundSyncManager::emptySoundsOnError);
    }

    private static Publisher<? extends File> emptyFileOnError(Throwable t) {
        Timber.w(t);
        return Flowable.empty();
    }

    private static Publisher<? extends List<Sound>> emptySoundsOnError(Throwable t) {
        Timber.w(t);
        return Flowable.just(Collections.<Sound>emptyList());
    }

}
