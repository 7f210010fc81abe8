package com.brivirel.coloring_book.sound.download;

import com.brivirel.coloring_book.l.api.FileApi;
import com.brivirel.coloring_book.sound.repository.SoundRepository;
import com.brivirel.coloring_book.data.model.content.Sound;

import g.a.g0.g_2;
import g.a.i_2;
import g.a.m_2;

import java.io.File;
import java.util.Collections;
import java.util.List;

import m.e.a;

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
    public m_2<List<Sound>> syncSounds() {
        return soundRepository.getSounds().c()
                .d(ListUnwrapper.INSTANCE)
                .b(sound -> soundFiles.getSoundFile(sound.getId()).c()
                        .b(file -> {
                            // A zero-length file counts as missing, so an interrupted earlier
                            // write is downloaded again.
                            if (file.exists() && file.length() > 0)
                                return i_2.b(file);
                            return api.downloadFile(sound.getFile())
                                    .f(response -> response.a().e())
                                    .b(data -> soundFiles.downloadSound(sound.getId(), data).c())
                                    .g(SoundSyncManager::emptyFileOnError)
                                    .a((g_2<File>) downloaded -> o.a.a.a("Downloaded sound: %s", downloaded.toString()));
                        })
                        .b(file -> soundRepository.updateLocFile(sound.getId(), file.getPath()).d()
                                .a(i_2.b(sound)) ))
                .e()
                .b(list -> o.a.a.a("Updated sounds: %s", list.toString()))
                .f()
                .b((g.a.g0.m_2<Throwable>) e -> {
                    o.a.a.c(e);
                    return true;
                });
    }

    /**
     * Errors from the observed stream are logged and replaced by an empty list.
     */
    public i_2<List<Sound>> loadLocalSounds() {
        return soundRepository.observeSounds().g(SoundSyncManager::emptySoundsOnError);
    }

    private static a<? extends File> emptyFileOnError(Throwable t) {
        o.a.a.c(t);
        return i_2.h();
    }

    private static a<? extends List<Sound>> emptySoundsOnError(Throwable t) {
        o.a.a.c(t);
        return i_2.b(Collections.<Sound>emptyList());
    }

}
