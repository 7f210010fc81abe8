/*
 * Plays one looping audio file at a time with ExoPlayer, fading it in from silence and fading it
 * out before pausing, and keeps per-sound play counts and listening time. play builds a new player
 * and starts a fade-in timer, while play with the no-sound id starts a fade-out timer on the
 * current player; the end of the fade-out pauses playback and records stats. Both timers step the
 * shared integer volume and push it to the player through applyVolume. Stats collect in memory and
 * reach preferences only when saveStats is called.
 */
package com.brivirel.coloring_book.ui.sound

import android.content.Context
import android.net.Uri
import android.os.CountDownTimer
import com.brivirel.coloring_book.download.MediaPaths
import com.brivirel.coloring_book.utils.VolumeUtils
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import timber.log.Timber
import java.io.File

class SoundPlayer constructor(
    private val context: Context,
    private val prefsRepository: AppPreferences,
    private val expansionDataProvider: MediaPaths
) {
    /**
     * Integer volume from 0 to MAX_VOLUME, changed by one VOLUME_STEP per timer tick.
     */
    private var volume = 0
    /**
     * Set by play and cleared only when the fade-in finishes; startFadeIn needs it true, and
     * release uses it to decide whether to cancel the fade-in.
     */
    private var playing = false
    private var fadingOut = false
    private var fadeInTimer: CountDownTimer? = null
    private var fadeOutTimer: CountDownTimer? = null
    private var player: SimpleExoPlayer? = null
    /**
     * Wall-clock start of the current playback, subtracted in recordPlayStats to get listening
     * time.
     */
    private var startTimeMillis: Long = -1
    private var currentSoundId: String = "-1"

    /**
     * Loaded once at construction and keyed by sound id, with counts and millisecond totals held
     * as strings; written back only by saveStats.
     */
    private var playCounts = prefsRepository.soundsPlayCountersMap.get()
    private var durations = prefsRepository.soundsDurationsMap.get()

    private fun startFadeIn() {
        if (this.playing && this.fadeInTimer == null && this.fadeOutTimer == null) {
            // The step interval is 500 / 100 = 5 ms, so from volume 0 the fade runs 100 steps in
            // 500 ms, and from volume 40 it runs 60 steps in 300 ms.
            val tick = SOUND_FADE_IN_TIME / MAX_VOLUME
            val steps = (MAX_VOLUME - this.volume) / VOLUME_STEP
            if (steps == 0) return
            val milsElapsed = steps * tick
            this.fadeInTimer = object : CountDownTimer(milsElapsed, tick) {

                override fun onTick(millisUntilFinished: Long) {
                    this@SoundPlayer.volume = this@SoundPlayer.volume + VOLUME_STEP
                    if (this@SoundPlayer.volume > MAX_VOLUME) {
                        this@SoundPlayer.volume = MAX_VOLUME
                    }
                    applyVolume()
                }

                // Forces full volume whatever number of ticks actually fired, then frees the slot
                // so a later fade-in can start.
                override fun onFinish() {
                    this@SoundPlayer.volume = MAX_VOLUME
                    applyVolume()
                    this@SoundPlayer.fadeInTimer = null
                    setPlaying(false)
                }
            }
            this.fadeInTimer?.start()
        }
    }

    private fun cancelFadeIn() {
        this.fadeInTimer?.let {
            it.cancel()
            this.fadeInTimer = null
        }
    }

    private fun cancelFadeOut() {
        this.fadeOutTimer?.let {
            it.cancel()
            this.fadeOutTimer = null
        }
    }

    private fun applyVolume() {
        this.player?.volume = VolumeUtils.toFloatVolume(this.volume)
    }

    private fun recordPlayStats(currentSoundId: String) {
        // A missing or empty counter counts as 0, so the first play stores "1" and a stored "3"
        // becomes "4".
        val oldPlayCounter = this.playCounts.get(currentSoundId)
        val currentPlayCounter =  if (oldPlayCounter != null && oldPlayCounter.isNotEmpty()) {
            Integer.parseInt(oldPlayCounter) + 1
        } else 1

        this.playCounts.set(currentSoundId, "$currentPlayCounter")

        val oldDuration = this.durations.get(currentSoundId)
        // Time since play began is added to the stored total, so 12000 plus a 3000 ms session is
        // saved as "15000".
        val diff = System.currentTimeMillis() - this.startTimeMillis

        val currentDuration =  if (oldDuration != null && oldDuration.isNotEmpty()) {
            oldDuration.toLong() + (diff)
        } else diff

        this.durations.set(currentSoundId, "$currentDuration")

        Timber.d("reportSoundsStats %s playCounts: %s, durations: %s", currentSoundId,this.playCounts.toString(), this.durations.toString())
    }

    fun release() {
        // Nothing to do when no player exists and no fade is in progress.
        if (this.player != null || this.playing || this.fadingOut) {
            if (this.playing) {
                cancelFadeIn()
            }

            if (this.fadingOut) {
                cancelFadeOut()
            }

            try {
                val p = this.player
                // Stats are recorded only if the player is still set to play, so a sound already
                // paused by a fade-out is not counted twice.
                if (p != null && p.playWhenReady && currentSoundId.isNotEmpty()) {
                    pauseAndRecord(currentSoundId)
                }
                this.player?.release()
                this.player = null
            } catch (e: Exception) {
                Timber.e(e)
            }

        }
    }

    /**
     * Pausing keeps the player, and the time elapsed since startTimeMillis is then added to this
     * sound's totals.
     */
    private fun pauseAndRecord(currentSoundId: String) {
        this.player?.let { it.playWhenReady = false }
        recordPlayStats(currentSoundId)
    }

    fun saveStats() {
        this.prefsRepository.soundsDurationsMap.set(this.durations)
        this.prefsRepository.soundsPlayCountersMap.set(this.playCounts)
    }

    fun play(soundId: String) {
        // The "-1" id fades out the current sound on its own player.
        if (NO_SOUND_ID == soundId) {
            setFadingOut(true)
            startFadeOut(currentSoundId)
            return
        }
        currentSoundId = soundId
        this.player?.release()
        this.player = null
        val bandwidthMeter = DefaultBandwidthMeter()
        val extractorsFactory = DefaultExtractorsFactory()
        val trackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
        val adaptiveTrackSelector = DefaultTrackSelector(trackSelectionFactory)
        val bandwidthMeter1 = DefaultBandwidthMeter()
        val dataSourceFactory =
            DefaultDataSourceFactory(this.context, Util.getUserAgent(this.context, "ColoringBook"),
                bandwidthMeter1
            )
        // Id "0" plays the bundled music path; any other id reads
        // filesDir/RelaxingSounds/<id>.mp3, so id "7" maps to filesDir/RelaxingSounds/7.mp3.
        val sound: Uri = if (BUNDLED_SOUND_ID == soundId) {
            Uri.parse(this.expansionDataProvider.musicPath)
        } else {
            val filesDir = context.applicationContext.filesDir
            val uriDestination =
                Uri.parse(filesDir.path + File.separator + RELAXING_SOUNDS_DIR_NAME + File.separator + "$soundId$MP3_EXTENSION")
            uriDestination
        }

        val factory = ExtractorMediaSource.Factory(dataSourceFactory)
        factory.setExtractorsFactory(extractorsFactory)
        val audioSource = factory.createMediaSource(sound)
        // LoopingMediaSource repeats the file until playback is paused or the player is released.
        val loopingSource = LoopingMediaSource(audioSource)
        this.player = ExoPlayerFactory.newSimpleInstance(this.context, adaptiveTrackSelector)
        this.player?.prepare(loopingSource)
        if (NO_SOUND_ID == soundId) {
            setFadingOut(true)
            startFadeOut(soundId)
        } else {
            // Playback starts silent and rises to MAX_VOLUME through startFadeIn.
            this.volume = 0
            applyVolume()
            this.player?.let { it.playWhenReady = true }
            this.startTimeMillis = System.currentTimeMillis()
            // startFadeIn only runs when playing is true and no fade-out timer is held, so these
            // flags and the cancelled fade-out must be in place before it.
            setPlaying(true)
            cancelFadeOut()
            setFadingOut(false)
            startFadeIn()
        }
    }

    private fun startFadeOut(currentSoundId: String) {
        if (this.fadingOut && this.fadeOutTimer == null) {
            cancelFadeIn()
            // The fade-out always lasts 1500 ms, and the tick length depends on the current
            // volume: from 100 it steps every 15 ms, from 30 every 50 ms, and at volume 0 no timer
            // starts.
            val steps = (0 + this.volume) / VOLUME_STEP
            if (steps == 0) return
            val tick = SOUND_FADE_OUT_TIME / steps
            this.fadeOutTimer = object : CountDownTimer(SOUND_FADE_OUT_TIME, tick) {

                override fun onTick(millisUntilFinished: Long) {
                    this@SoundPlayer.volume = this@SoundPlayer.volume - VOLUME_STEP
                    if (this@SoundPlayer.volume <= 0) {
                        this@SoundPlayer.volume = 0
                    }
                    applyVolume()
                }

                // Ends at silence, then pauses and records stats under the id captured when the
                // fade began.
                override fun onFinish() {
                    this@SoundPlayer.volume = 0
                    applyVolume()
                    this@SoundPlayer.fadeOutTimer = null
                    pauseAndRecord(currentSoundId)
                    setFadingOut(false)
                }
            }
            this.fadeOutTimer?.start()
        }
    }


    private fun setFadingOut(fadingOut: Boolean) {
        this.fadingOut = fadingOut
    }

    private fun setPlaying(playing: Boolean) {
        this.playing = playing
    }

    companion object {
        private const val MP3_EXTENSION = ".mp3"
        private const val RELAXING_SOUNDS_DIR_NAME = "RelaxingSounds"
        private const val BUNDLED_SOUND_ID = "0"
        private const val NO_SOUND_ID = "-1"
        private const val SOUND_FADE_IN_TIME = 500L
        private const val SOUND_FADE_OUT_TIME = 1500L
        private const val VOLUME_STEP = 1
        private const val MAX_VOLUME = 100
    }

}
