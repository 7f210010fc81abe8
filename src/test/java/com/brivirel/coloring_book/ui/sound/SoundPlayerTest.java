package com.brivirel.coloring_book.ui.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
 * A relaxing sound is played from its downloaded file, looping and faded in, and its play count
 * and time are stored when it stops.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SoundPlayerTest {

    @Test
    public void playsTheDownloadedSoundAndCountsItWhenStopped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "RelaxingSounds/11.mp3");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "ID3 rain sound".getBytes());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        ColoringBookComponent component = ColoringBookComponent.getInstance();
        AppPreferences prefs = component.getAppSettings();
        SoundPlayer player = new SoundPlayer(context, prefs, component.createNetworkMonitor());
        player.play("11");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ShadowMediaPlayer played = shadowOf(players.get(0));
        assertEquals(DataSource.toDataSource(context, android.net.Uri.parse(file.getPath())), played.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, played.getState());
        assertTrue(players.get(0).isLooping());
        assertEquals(1f, played.getLeftVolume(), 0.001f);

        player.release();
        player.saveStats();
        assertEquals(ShadowMediaPlayer.State.END, played.getState());
        assertEquals("1", prefs.getSoundsPlayCountersMap().get().get("11"));
        assertTrue(Long.parseLong(prefs.getSoundsDurationsMap().get().get("11")) >= 0);
    }
}
