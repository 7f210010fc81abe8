/*
 * View model of the create tab: it turns clicks into one-shot events that the fragment maps to
 * navigation. Mandala clicks are held back behind the unlock screen under the same four conditions
 * that GalleryViewModel.onItemSelected checks. During construction it starts creating the import
 * image on Colorizer's work scheduler and keeps that subscription in viewModelDisposable until
 * onCleared.
 */
package com.brivirel.coloring_book.ui.create

import com.brivirel.coloring_book.ads.tapcounter.MandalaTapCounter
import com.brivirel.coloring_book.edit.Colorizer
import com.brivirel.coloring_book.edit.coloring_tools.ImageCreator
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider
import com.brivirel.coloring_book.utils.prefs.AppPreferences

/**
 * ViewModel class of CreateFragment.
 */
class CreateViewModel(
    private val tapCounter: MandalaTapCounter,
    private val prefsRepository: AppPreferences,
    imageCreator: ImageCreator,
    private val unlockedRemoteFeaturesStatusProvider: UnlockedRemoteFeaturesStatusProvider
) : AdsAwareViewModel() {
    // region Local
    private val createEvents: SingleLiveEvent<Void> = SingleLiveEvent<Void>()
    private val openMandalaEvents: SingleLiveEvent<Void> = SingleLiveEvent<Void>()
    private val additionalLineRes: SingleLiveEvent<Int> = SingleLiveEvent<Int>()
    private val unlockDialogEvents = SingleLiveEvent<Void>()

    init {
        // subscribe() is called with no callbacks, so this only starts the work, and no result
        // comes back to the view model.
        viewModelDisposable.add(
            imageCreator.createImageForImportIfNeeded()
                .subscribeOn(Colorizer.WORK_SCHEDULER)
                .observeOn(Colorizer.WORK_SCHEDULER)
                .subscribe()
        )
    }

    fun getCreateEvents(): SingleLiveEvent<Void> {
        return createEvents
    }

    fun getOpenMandalaEvents(): SingleLiveEvent<Void> {
        return openMandalaEvents
    }

    fun getAdditionalLineRes(): SingleLiveEvent<Int> {
        return additionalLineRes
    }

    fun getUnlockDialogEvents(): SingleLiveEvent<Void> = unlockDialogEvents


    fun onCreateClicked() {
        // The fragment answers this event by checking the camera permission before opening import.
        createEvents.call()
    }

    fun onMandalaClicked() {
        // Example: remote free mandala off, not premium, freeMandalaPos 0 and tap-counter flag 0
        // set posts the unlock event. If any one of these differs, the mandala editor opens
        // directly.
        val isPremium: Boolean = prefsRepository.isPremium().get()
        val premMandala: Boolean = prefsRepository.freeMandalaPos.get() == 0
        if (!unlockedRemoteFeaturesStatusProvider.createMandalaFree() && !isPremium && premMandala
            && tapCounter.isFlagSet(0)) {
            unlockDialogEvents.call()
        } else {
            openMandalaEvents.call()
        }
    }

    // endregion
}
