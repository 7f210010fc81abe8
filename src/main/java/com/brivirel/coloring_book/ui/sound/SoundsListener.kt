/*
 * Callbacks SoundViewHolder uses to read and set the screen's playback flags, log selections,
 * start playback and show dialogs.
 */
package com.brivirel.coloring_book.ui.sound

interface SoundsListener {
    fun isPlaying(): Boolean

    fun isPaused(): Boolean

    fun logSoundSelection(locTitle: String, any: Boolean?, s: String)

    fun onSoundClick(soundId: String)
    fun setSoundsPlaying(b: Boolean)
    fun startPlayback()
    fun setSoundsPaused(b: Boolean)
    fun showPremiumDialog()
}
