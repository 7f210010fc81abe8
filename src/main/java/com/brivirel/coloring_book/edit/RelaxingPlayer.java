/*
 * Plays one looping relaxing sound at a time through ExoPlayer, ramping volume up when a sound
 * starts and down when asked to stop, using CountDownTimers that share the volume field. playSound
 * either builds a new player for a sound id or, for "-1", fades out the current one; the
 * fade-out's finish records that sound's stats. Per-sound play counts and total play time are
 * loaded from PrefsRepository in the constructor, updated only in memory, and written back only by
 * setParamsForTracking.
 */
package com.brivirel.coloring_book.edit;

import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brivirel.coloring_book.App;
import com.brivirel.coloring_book.utils.VolumeConverter;
import com.brivirel.coloring_book.utils.prefs.PrefsRepository;
import com.brivirel.coloring_book.expansion_loader.ExpansionDataProvider;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Handles relaxing music
 */
public class RelaxingPlayer {

    /**
     * Durations are in milliseconds; volume uses a 0 to 100 scale moved one unit per timer tick.
     */
    private static final long FADE_IN_DURATION = 500;
    private static final long FADE_OUT_DURATION = 1500;
    private static final int VOLUME_NORMAL = 100;
    private static final int FADE_IN_OUT_STEP = 1;
    private static final int FADE_OUT_END_VOLUME = 0;
    private static final int FADE_IN_START_VOLUME = 0;

    /**
     * Current volume on the 0 to 100 scale, changed by both fade timers and by playSound.
     */
    private int volume;
    /**
     * These flags gate whether a fade may start; each fade clears its own flag when it finishes.
     */
    private boolean fadeIn;
    private boolean fadeOut;

    private String soundId;
    private long lastSoundStartTimestamp = -1;

    private CountDownTimer fadeInTimer;
    private CountDownTimer fadeOutTimer;

    /**
     * Keyed by sound id with numbers stored as strings: play counts, and accumulated milliseconds
     * played.
     */
    private Map<String, String> playCounts;
    private Map<String, String> durations;

    private Context context;

    private final PrefsRepository prefsRepository;
    private final ExpansionDataProvider expansionDataProvider;

    private SimpleExoPlayer exoPlayer;

    public RelaxingPlayer(@NonNull Context context,
                          @NonNull PrefsRepository prefsRepository,
                          @NonNull ExpansionDataProvider expansionDataProvider) {
        this.context = context;
        this.prefsRepository = prefsRepository;
        this.expansionDataProvider = expansionDataProvider;

        playCounts = prefsRepository.relaxingSoundsPlayCounts().get();
        durations = prefsRepository.relaxingSoundsDurations().get();

        // If either stored map is missing, both start empty, discarding the one that was present.
        if(playCounts == null || durations == null){
            playCounts = new HashMap<>();
            durations = new HashMap<>();
        }
    }

    private void setFadeInEnabled(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    private void setFadeOutEnabled(boolean fadeOut) {
        this.fadeOut = fadeOut;
    }

    private void startFadeIn() {
        // A fade-in is not started while either timer exists, so the two fades never run together.
        if (!fadeIn || fadeInTimer != null || fadeOutTimer != null) {
            return;
        }

        // 500 / 100 gives a 5 ms tick. From volume 0 that is 100 steps over a 500 ms timer; from
        // volume 40, 60 steps over 300 ms.
        final long tick = FADE_IN_DURATION / VOLUME_NORMAL;
        int steps = (VOLUME_NORMAL - volume) / FADE_IN_OUT_STEP;

        if (steps == 0) {
            return;
        }

        fadeInTimer = new CountDownTimer(steps * tick, tick) {
            @Override
            public void onTick(long millisUntilFinished) {
                volume += FADE_IN_OUT_STEP;
                if (volume > VOLUME_NORMAL) {
                    volume = VOLUME_NORMAL;
                }
                updateVolume();
            }

            @Override
            public void onFinish() {
                // The end volume is set exactly rather than relying on the tick count landing on
                // 100.
                volume = VOLUME_NORMAL;
                updateVolume();
                fadeInTimer = null;
                setFadeInEnabled(false);
            }
        };

        fadeInTimer.start();
    }

    private void startFadeOut(final String soundId) {
        if (!fadeOut || fadeOutTimer != null) {
            return;
        }

        // Cancelling the fade-in keeps the two timers from pushing volume in opposite directions.
        stopFadeIn();

        // FADE_OUT_END_VOLUME is 0, so steps equals the current volume; at volume 0 no timer is
        // created.
        int steps = (FADE_OUT_END_VOLUME + volume) / FADE_IN_OUT_STEP;
        if (steps == 0) {
            return;
        }

        // The total stays 1500 ms, so the interval shrinks as the start volume grows: from 100 it
        // is 15 ms, from 50 it is 30 ms.
        final long countDownInterval = FADE_OUT_DURATION / steps;
        fadeOutTimer = new CountDownTimer(FADE_OUT_DURATION, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                volume -= FADE_IN_OUT_STEP;
                if (volume <= 0) {
                    volume = 0;
                }
                updateVolume();
            }

            @Override
            public void onFinish() {
                volume = 0;
                updateVolume();
                fadeOutTimer = null;
                // Uses the id captured when the fade began, not the current soundId field.
                stopPlayAndUpdateStats(soundId);
                setFadeOutEnabled(false);
            }
        };

        fadeOutTimer.start();
    }

    private void stopFadeIn() {
        if (fadeInTimer != null) {
            fadeInTimer.cancel();
            fadeInTimer = null;
        }
    }

    private void stopFadeOut() {
        if (fadeOutTimer != null) {
            fadeOutTimer.cancel();
            fadeOutTimer = null;
        }
    }

    private void stopPlayAndUpdateStats(String soundId) {
        exoPlayer.a(false);
        updateSoundsStats(soundId);
    }

    private void updateSoundsStats(String soundId) {

        String countString = playCounts.get(soundId);
        // Missing or empty count starts at 1; for example "3" becomes "4".
        int count = !TextUtils.isEmpty(countString) ? Integer.valueOf(countString) + 1 : 1;
        playCounts.put(soundId, String.valueOf(count));

        String priorDurationString = durations.get(soundId);
        // Time since playSound last set the start timestamp, added to the stored total: a prior
        // "4000" plus 2500 ms stored as "6500".
        long duration = System.currentTimeMillis() - lastSoundStartTimestamp;
        long priorDuration = duration;
        if (!TextUtils.isEmpty(priorDurationString))
            priorDuration += Integer.valueOf(priorDurationString);

        durations.put(soundId, String.valueOf(priorDuration));

        Timber.d("reportSoundsStats %s playCounts: %s, durations: %s",
                soundId,
                playCounts.toString(),
                durations.toString());
    }

    /**
     * Pushes the volume field to the player through VolumeConverter; a no-op when no player
     * exists.
     */
    private void updateVolume() {
        if (exoPlayer != null) {
            exoPlayer.a(VolumeConverter.toPlayerVolume(volume));
        }
    }

    public void playSound(final String soundId) {
        // "-1" fades the current sound out instead of starting playback
        if (soundId.equals("-1")) {
            if (exoPlayer != null) {
                setFadeOutEnabled(true);
                startFadeOut(this.soundId);
            }
            return;
        }

        this.soundId = soundId;

        // A running fade-out belongs to the previous sound and must not stop the new one.
        stopFadeOut();
        setFadeOutEnabled(false);

        // Any previous player is released before a new one is built, so only one plays at a time.
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory;

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        String userAgent = "ColoringBook";
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();

        dataSourceFactory =
                new DefaultDataSourceFactory(
                        context, Util.getUserAgent(context, userAgent), defaultBandwidthMeter);

        Uri uri;

        // "0" is the default sound shipped with the expansion data
        if (soundId.equals("0")) {
            uri = Uri.parse(expansionDataProvider.getDefaultSoundPath());
        } else {
            uri = Uri.parse(App.getInstance().getApplicationContext().getFilesDir().getPath() + File.separator + "RelaxingSounds" + File.separator + soundId + ".mp3");
        }

        ExtractorMediaSource audioSource =
                new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory,  null, null);

        // The source repeats indefinitely, so playback continues until a fade-out or
        // stopPlayingSound.
        LoopingMediaSource loopingMediaSource = new LoopingMediaSource(audioSource);
        exoPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        exoPlayer.prepare(loopingMediaSource);

        // Starting at 0 before the fade-in avoids a burst at full volume; the timestamp set here
        // is what updateSoundsStats later measures from.
        volume = FADE_IN_START_VOLUME;
        updateVolume();
        exoPlayer.a(true);
        lastSoundStartTimestamp = System.currentTimeMillis();
        setFadeInEnabled(true);
        startFadeIn();
    }

    /**
     * Must be called for counts and durations to survive, since updateSoundsStats changes only the
     * in-memory maps.
     */
    public void setParamsForTracking() {
        prefsRepository.relaxingSoundsDurations().set(durations);
        prefsRepository.relaxingSoundsPlayCounts().set(playCounts);
    }

    public void stopPlayingSound() {
        // Returns early when there is no player and no fade pending.
        if (exoPlayer == null && !fadeIn && !fadeOut) {
            //Already stopped
            return;
        }

        if (fadeIn) {
            stopFadeIn();
        }

        if (fadeOut) {
            stopFadeOut();
        }

        // Any exception while stopping or releasing is logged through Timber instead of
        // propagating.
        try {
            // Stats are recorded only when the player's o() check passes and soundId is non-empty.
            if (exoPlayer.o() && !soundId.isEmpty()) {
                stopPlayAndUpdateStats(soundId);
            }

            exoPlayer.release();
            exoPlayer = null;
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    /**
     * Sets the player's volume without changing the volume field, so a running fade overwrites it
     * on its next tick.
     */
    public void updateVolume(int volume) {
        if (exoPlayer != null) {
            exoPlayer.a(VolumeConverter.toPlayerVolume(volume));
        }
    }
}
