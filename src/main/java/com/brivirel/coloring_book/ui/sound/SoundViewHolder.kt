/*
 * Binds one Sound row of the list and handles taps on it. The row at the adapter's
 * selectedPosition shows a checkbox, while other rows show a crown unless the sound is free,
 * everything is unlocked, or it is unlocked through preferences or the remote provider. A tap on
 * an unlocked row moves the shared selection on the adapter, refreshes the old and new rows, and
 * hands the choice to RelaxingSoundsManager. A tap on a locked row goes to
 * SoundsListener.onSoundClick instead.
 */
package com.brivirel.coloring_book.ui.sound

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivirel.coloring_book.data.model.content.Sound
import com.brivirel.coloring_book.unlock.UnlockPrefsHelper
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.mandala.coloring.book.R

class SoundViewHolder(itemView: View,
                      private val prefsRepository: AppPreferences,
                      private val unlockedRemoteFeaturesStatusProvider: UnlockedRemoteFeaturesStatusProvider,
                      private val relaxingSoundsManager: RelaxingSoundsManager,
                      private val playbackEnabled: Boolean,
                      private val soundsListener: SoundsListener,
                      private val adapterListener: SoundsAdapterListener,
                      private val allUnlocked: Boolean) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private val image by lazy { itemView.findViewById<ImageView>(R.id.ic_sound_icon) }
    private val ivCheckbox by lazy { itemView.findViewById<ImageView>(R.id.iv_checkbox) }
    private val ivCrown by lazy { itemView.findViewById<ImageView>(R.id.iv_crown) }
    private val title by lazy { itemView.findViewById<TextView>(R.id.tv_sound_title) }

    /**
     * Cached from the last bind and read by onClick and isUnlocked; a null sound id becomes "".
     */
    private var free = false
    private var soundId = ""

    fun bind(sound: Sound, position: Int) {
        free = sound.free
        soundId = sound.id ?: ""
        itemView.isSelected = adapterListener.selectedPosition == position
        title?.text = sound.locTitle
        // The selected row swaps the crown for the checkbox and hides its image only for the "off"
        // entry "-1".
        if (position == adapterListener.selectedPosition) {
            itemView.isSelected = true
            ivCheckbox?.visibility = View.VISIBLE
            ivCrown?.visibility = View.INVISIBLE
            image?.visibility = if (sound.id != "-1") View.VISIBLE else View.GONE
        } else {
            itemView.isSelected = false
            ivCheckbox?.visibility = View.INVISIBLE
            // The crown shows only when all three unlock checks fail.
            ivCrown?.visibility = if (free || allUnlocked || isUnlocked()) View.INVISIBLE else View.VISIBLE
            image?.visibility = View.GONE
        }

        itemView.setOnClickListener(this)
    }

    /**
     * A sound counts as unlocked if its id is in the unlocked-sounds preference or the remote
     * provider makes all relaxing sounds free.
     */
    private fun isUnlocked() = UnlockPrefsHelper.isFeatureUnlocked(prefsRepository.unlockedRelaxingSounds, soundId) || unlockedRemoteFeaturesStatusProvider.relaxingSoundsFree()

    override fun onClick(v: View) {
        if (free || allUnlocked || isUnlocked()) {
            // The old row is refreshed before selectedPosition changes; the rebind runs on a later
            // layout pass and then reads the new position, so the old row is drawn unselected.
            adapterListener.notifyItemChangedAt(adapterListener.selectedPosition)
            val position = layoutPosition
            adapterListener.notifyItemChangedAt(position)
            // layoutPosition is -1 when the holder is not laid out, so the range check keeps the
            // list index valid.
            if (position > -1 && position < adapterListener.sounds.size) {
                val sound = adapterListener.sounds[position]
                adapterListener.selectedPosition = position
                val id = sound.id
                // selectedPosition was just set to position, so this is the tapped sound's title.
                val title = adapterListener.sounds[adapterListener.selectedPosition].title
                selectSound(id, title)
                if (title != null) {
                    soundsListener.logSoundSelection(title, null, "Id " + id)
                }
            }
        } else {
            // Locked sounds are handed over by their cached id.
            soundsListener.onSoundClick(soundId)
        }
    }

    /**
     * Clears the tap listener so a recycled holder ignores taps until it is bound again.
     */
    fun unbind() {
        itemView.setOnClickListener(null)
    }

    /**
     * A null id or name, or "-1", counts as "off": the selection is cleared and, with playback
     * enabled and not yet paused, the listener is set to paused and not playing and the premium
     * dialog is shown. Any other id is played and saved, and if playback is enabled and not yet
     * running, the listener flags flip and startPlayback is called.
     */
    private fun selectSound(newSoundId: String?, newSoundName: String?) {
        if (newSoundId == null || newSoundName == null || TextUtils.equals(newSoundId, "-1")) {
                relaxingSoundsManager.clearSelection()
            if (playbackEnabled && !soundsListener.isPaused()) {
                soundsListener.setSoundsPaused(true)
                soundsListener.setSoundsPlaying(false)
                soundsListener.showPremiumDialog()
            }
        } else {
                relaxingSoundsManager.selectTrack(newSoundId, newSoundName)
            if (playbackEnabled && !soundsListener.isPlaying()) {
                soundsListener.setSoundsPlaying(true)
                soundsListener.setSoundsPaused(false)
                soundsListener.startPlayback()
            }
        }
    }
}
