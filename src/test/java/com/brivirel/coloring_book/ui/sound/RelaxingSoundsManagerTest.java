/*
 * Runs the app's RelaxingSoundsManager singleton against Robolectric's MediaPlayer shadow in
 * paused looper mode, so playback only advances when the test idles the main looper. The file
 * written at RelaxingSounds/12.mp3 is where the manager reads track 12. The create listener
 * collects every MediaPlayer the manager makes, which shows that stopping ends one player and
 * restarting builds a fresh one. Preferences hold the selected id, a per-id play counter and -1
 * after the selection is cleared.
 */
package com.brivirel.coloring_book.ui.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A picked relaxing sound plays from its downloaded file, looping, with its notification, stops when the app leaves, comes back with
 * the app, and "off" leaves silence.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RelaxingSoundsManagerTest {

    @Test
    public void playsTheSelectedSoundUntilStoppedAndResumesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "RelaxingSounds/12.mp3");
        file.getParentFile().mkdirs();
        // The bytes only have to exist; the media info provider below decides what the shadow
        // player reports.
        Files.write(file.toPath(), "ID3 waves".getBytes());
        // Gives every data source a duration of 60000 ms and a preparation delay of 0, so the
        // shadow knows any source and prepares it at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        AppPreferences prefs = ColoringBookComponent.getInstance().getAppSettings();
        RelaxingSoundsManager manager = ColoringBookComponent.getInstance().getRelaxingSoundsManager();

        manager.selectTrack("12", "Waves");
        // One second of looper time lets the queued prepare and start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        // The player's source is the file's plain path parsed as a Uri.
        assertEquals(DataSource.toDataSource(context, android.net.Uri.parse(file.getPath())), shadowOf(players.get(0)).getDataSource());
        assertTrue(players.get(0).isLooping());
        assertTrue(manager.getPlayingSubject().getValue());
        // Playback posts exactly one notification, and stopSound removes it again.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("12", prefs.getRelaxingSoundId().get());

        manager.stopSound();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertFalse(manager.getPlayingSubject().getValue());
        assertEquals(0, shadowOf(notifications).size());
        // The counter for id 12 is kept as a string and reads 1 after a single stop.
        assertEquals("1", prefs.getSoundsPlayCountersMap().get().get("12"));

        // startSound replays the remembered id with a new player, the second one created.
        manager.startSound();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());

        manager.clearSelection();
        // After clearSelection, startSound creates no player and playing stays false; the stored
        // id is -1.
        manager.startSound();
        assertEquals(2, players.size());
        assertFalse(manager.getPlayingSubject().getValue());
        assertEquals("-1", prefs.getRelaxingSoundId().get());
    }
}
