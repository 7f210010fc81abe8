/*
 * Builds the list shown on the sounds screen: an "off" entry, a default entry with id "0", then
 * only the given sounds whose mp3 file already exists, with the selection placed on the saved
 * sound id. The adapter is also the SoundsAdapterListener, so every holder reads and writes
 * selectedPosition and sounds directly on it. playbackEnabled and allUnlocked are handed to each
 * holder when it is created.
 */
package com.brivirel.coloring_book.ui.sound

import android.content.Context
import android.content.res.Resources
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivirel.coloring_book.data.model.content.Sound
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider
import com.brivirel.coloring_book.utils.display.Views
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.mandala.coloring.book.R
import java.io.File

class SoundsAdapter(applicationContext: Context,
                         sounds: List<Sound>,
                         resources: Resources,
                         private val prefsRepository: AppPreferences,
                         private val unlockedRemoteFeaturesStatusProvider: UnlockedRemoteFeaturesStatusProvider,
                         private val relaxingSoundsManager: RelaxingSoundsManager,
                         private val playbackEnabled: Boolean,
                         private val soundsListener: SoundsListener,
                         private var allUnlocked: Boolean) : RecyclerView.Adapter<SoundViewHolder>(), SoundsAdapterListener{
    /**
     * Position 0 is the "off" entry, which stays selected when no entry matches the saved id.
     */
    override var selectedPosition = 0
    override val sounds: MutableList<Sound> = ArrayList()

    init {
        // "-1" is the id of the "off" entry
        val off = Sound()
        off.id = "-1"
        off.free = true
        off.title = resources.getString(R.string.off)
        off.locTitle = resources.getString(R.string.off)
        this.sounds.add(off)

        val default = Sound()
        default.id = "0"
        default.free = true
        default.title = resources.getString(R.string.default_relaxing_sound)
        default.locTitle = resources.getString(R.string.default_relaxing_sound)
        this.sounds.add(default)

        // only sounds that are already downloaded are listed
        for (sound in sounds) {
            // For id "5" this checks <filesDir>/RelaxingSounds/5.mp3.
            val file = File(applicationContext.filesDir.toString() +
                    File.separator + "RelaxingSounds" + File.separator + sound.id + ".mp3")
            if (file.exists()) {
                this.sounds.add(sound)
            }
        }

        val savedSoundId = prefsRepository.relaxingSoundId.get()
        // Each entry whose id equals the saved id sets the position, so the last match wins.
        for (sound in this.sounds) {
            if (sound.id == savedSoundId) {
                selectedPosition = this.sounds.indexOf(sound)
            }
        }
    }

    override fun notifyItemChangedAt(position: Int) {
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int {
        return sounds.size
    }

    /**
     * allUnlocked is copied into each holder when it is created, so an existing holder keeps the
     * value it got.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SoundViewHolder {
        return SoundViewHolder(Views.inflate(parent, R.layout.sound_list_item),
                prefsRepository, unlockedRemoteFeaturesStatusProvider, relaxingSoundsManager,
                playbackEnabled, soundsListener, this, allUnlocked)
    }

    override fun onBindViewHolder(holder: SoundViewHolder, position: Int) {
        holder.bind(sounds[position], position)
    }

    /**
     * The holder drops its tap listener before the base class recycles it.
     */
    override fun onViewRecycled(holder: SoundViewHolder) {
        holder.unbind()
        super.onViewRecycled(holder)
    }

}
