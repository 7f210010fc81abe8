/*
 * Publishes the locally available sounds together with the "sounds" unlock flag as LiveData. Each
 * value from FeatureUnlocker reloads the local sounds through flatMap, sorts them and posts the
 * pair. postValue lets a value arrive from any thread, and the subscription is held in
 * viewModelDisposable.
 */
package com.brivirel.coloring_book.ui.sound

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brivirel.coloring_book.ads.feature_unlocker.FeatureUnlocker
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.data.model.content.Sound
import com.brivirel.coloring_book.sound.download.SoundSyncManager
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel
import com.brivirel.coloring_book.utils.prefs.AppPreferences

class SoundsViewModel(prefsRepository: AppPreferences,
                      connectivity: NetworkConnectivity,
                      soundsRepository: SoundSyncManager)
    : ConnectivityViewModel(prefsRepository, connectivity) {

    private val mutableSounds = MutableLiveData<Pair<Boolean, List<Sound>>>()
    val sounds: LiveData<Pair<Boolean, List<Sound>>> = mutableSounds

    init {
        viewModelDisposable.add(FeatureUnlocker
                .observeFeatureUnlocked("sounds")
                .flatMap { unlockedAndPremium ->
                    soundsRepository.loadLocalSounds()
                            .map {
                                // free sounds first
                                it.sortBy { sound -> !sound.free }
                                Pair(unlockedAndPremium, it)
                            }
                }
                .subscribe { pair -> mutableSounds.postValue(pair) })
    }
}
