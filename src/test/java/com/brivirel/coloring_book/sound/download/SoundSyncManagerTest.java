/*
 * Runs the content sync task to store the sound list served from the "sounds-server" resources,
 * then runs a sound sync manager created from ColoringBookComponent. It checks the files written
 * under RelaxingSounds in the app's files folder against the server's resource files. Every test
 * runs the content sync first, because the sound sync works from the sounds that sync stored. The
 * last test runs the content sync a second time to check that recorded file paths survive it.
 */
package com.brivirel.coloring_book.sound.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.content.Sound;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import servers.ContentFixture;

/**
 * The relaxing sounds' sync (SoundsUpdateJob's work): the sounds that the content sync stored are
 * downloaded from the content server's replacement into RelaxingSounds, and each keeps its file.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundSyncManagerTest {

    /**
     * As a class rule, one server built from the sounds-server resources serves all three tests.
     */
    @ClassRule
    public static final ContentFixture content = new ContentFixture("sounds-server");

    /**
     * Expected download path <filesDir>/RelaxingSounds/<id>.mp3; for example, id 11 gives
     * .../RelaxingSounds/11.mp3. The same path is compared with each Sound's recorded local file.
     */
    private static File soundFile(String id) {
        File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
        return new File(filesDir, "RelaxingSounds/" + id + ".mp3");
    }

    @Test
    public void syncDownloadsEachSoundAndStoresWhereItIs() throws Exception {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        // run answers true on success; the sound sync below depends on the sounds this stored.
        assertTrue(component.getContentSyncTask().run(new Bundle()));

        List<Sound> synced = component.createSoundSyncManager().syncSounds().blockingGet();

        // The sound whose file the server lacks is left out; the others are on disk.
        assertEquals(2, synced.size());
        // Byte-for-byte equality with the server's resource shows the file was written whole.
        assertArrayEquals(Files.readAllBytes(new File("src/test/resources/sounds-server/files/sounds/11.mp3").toPath()),
                Files.readAllBytes(soundFile("11").toPath()));
        Map<String, String> stored = new HashMap<>();
        for (Sound sound : component.createSoundSyncManager().loadLocalSounds().blockingFirst()) {
            stored.put(sound.getId(), sound.getLocFile());
        }
        assertEquals(soundFile("11").getPath(), stored.get("11"));
        assertEquals(soundFile("12").getPath(), stored.get("12"));
        // Sound 13 has no recorded local file, so the map holds null for it, whether its entry is
        // missing or its locFile is null.
        assertEquals(null, stored.get("13"));
    }

    @Test
    public void anEmptyFileIsDownloadedAgainAndAFullOneIsKept() throws Exception {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        assertTrue(component.getContentSyncTask().run(new Bundle()));
        // mkdirs is needed because nothing has been downloaded yet in this test.
        soundFile("11").getParentFile().mkdirs();
        // A zero-length file for 11 is fetched again, while the non-empty file for 12 is left
        // alone even though its content is not the server's. A file is kept for being non-empty,
        // not for matching the server.
        Files.write(soundFile("11").toPath(), new byte[0]);
        Files.write(soundFile("12").toPath(), "kept".getBytes());

        component.createSoundSyncManager().syncSounds().blockingGet();

        assertEquals("ID3 rain sound", new String(Files.readAllBytes(soundFile("11").toPath())));
        assertEquals("kept", new String(Files.readAllBytes(soundFile("12").toPath())));
    }

    @Test
    public void aNewContentSyncKeepsWhereEachSoundIs() {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        assertTrue(component.getContentSyncTask().run(new Bundle()));
        component.createSoundSyncManager().syncSounds().blockingGet();

        // The second content sync stores the sounds again, but the local file recorded for 11 by
        // the download must still be there.
        assertTrue(component.getContentSyncTask().run(new Bundle()));

        String rain = null;
        for (Sound sound : component.createSoundSyncManager().loadLocalSounds().blockingFirst()) {
            if ("11".equals(sound.getId())) rain = sound.getLocFile();
        }
        assertEquals(soundFile("11").getPath(), rain);
    }
}
