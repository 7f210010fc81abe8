/*
 * Keeps the vignette slider value and its percent text as LiveData. updateProgress stores the raw
 * value and publishes it as text formatted in the default locale.
 */
package com.brivirel.coloring_book.ui.share_filters

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import java.util.Locale
import kotlin.math.roundToInt

class VignetteViewModel(
    prefsRepository: AppPreferences,
    connectivity: NetworkConnectivity
) : ShareFilterBaseViewModel(prefsRepository, connectivity) {

    private val progressLiveData = MutableLiveData<Int>()
    private val progressTextLiveData = MutableLiveData<String>()

    val progressText: LiveData<String> get() = progressTextLiveData

    val progress: LiveData<Int> get() = progressLiveData

    fun updateProgress(progress: Int) {
        this.progressLiveData.setValue(progress)
        // Multiplying by 100 and then dividing by 100f leaves the value unchanged, so a progress
        // of 37 becomes "37%".
        val percentage = (progress * 100 / 100f).roundToInt()
        val progressText = String.format(Locale.getDefault(), "%d%%", percentage)
        this.progressTextLiveData.setValue(progressText)
    }
}
