/*
 * Decides whether selecting a mandala creates its image or asks for an unlock.
 * checkMandalaUnlocked first reads the stored unlock state. On the main thread,
 * handleMandalaSelection then either generates the image or fires unlockDialogEvent. Generation
 * runs ImageCreator on an IO thread, wraps the work in loading-state events and publishes the
 * path. Every subscription goes into the inherited composite disposable.
 */
package com.brivirel.coloring_book.mandala

import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.ads.feature_unlocker.FeatureUnlocker
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2
import com.brivirel.coloring_book.analytics.event.CreateDoneEvent
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.edit.coloring_tools.ImageCreator
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class MandalaViewModel constructor(
    prefsRepository: AppPreferences,
    connectivity: NetworkConnectivity,
    private val imageCreator: ImageCreator,
    private val unlockedFeatures: UnlockedRemoteFeaturesStatusProvider
) : ConnectivityViewModel(prefsRepository, connectivity) {
    /**
     * Only flag 0 of this counter is used here: it is set after each successful image and read
     * when choosing between the image and the dialog.
     */
    private val tapCounter = Injection.getInstance().provideMandalaTapCounter()
    val unlockDialogEvent = SingleLiveEvent<Void>()

    private val mandalaImagePath = SingleLiveEvent<String>()
    private val loadingState = SingleLiveEvent<Boolean>()

    var currentMandala: MandalaHistory? = null

    val mandalaImagePathLiveData: SingleLiveEvent<String>
        get() = mandalaImagePath

    val loadingStateLiveData: SingleLiveEvent<Boolean>
        get() = loadingState

    /**
     * Even a forced selection waits for the unlock lookup and is dropped if that lookup fails.
     */
    fun checkMandalaUnlocked(mandala: MandalaHistory, force: Boolean) {
        // A failed unlock lookup is only logged; neither the image nor the dialog follows. No stored
        // unlock for the feature counts as locked.
        compositeDisposable.add(FeatureUnlocker.isFeatureUnlockedAsync("mandala")
            .defaultIfEmpty(false)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { unlocked: Boolean -> handleMandalaSelection(mandala, unlocked, force) },
                ErrorLogger.instance
            )
        )
    }

    /**
     * Example: a free user with no unlock, no free-mandala remote feature and flag 0 set gets the
     * dialog. If any one of these differs, the image is generated instead.
     */
    private fun handleMandalaSelection(mandala: MandalaHistory, unlocked: Boolean, force: Boolean) {
        if (force) {
            generateMandalaImage(mandala)
            return
        }

        val isFreeUser =
            !prefsRepository.isPremium().get()
        // The unlock dialog is shown only when nothing unlocks the feature and the tap counter allows it
        if (unlockedFeatures.createMandalaFree() ||
            unlocked ||
            !isFreeUser ||
            !tapCounter.isFlagSet(0)
        ) {
            generateMandalaImage(mandala)
        } else {
            unlockDialogEvent.call()
        }
    }

    private fun generateMandalaImage(mandala: MandalaHistory) {
        // An empty mandala produces nothing: no analytics event, no loading state and no path.
        if (mandala.isEmpty) return

        // The event is tracked before creation starts, so it is recorded even when creation fails.
        AnalyticsTracker2.track(CreateDoneEvent("Mandala", "", "", 0))
        loadingState.setValue(true)
        compositeDisposable.add(
            Maybe.fromCallable { imageCreator.createMandalaImage(mandala) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer { path ->
                        mandalaImagePath.setValue(path)
                        loadingState.setValue(false)
                        // Flag 0 is set only on success, so a failed creation does not count
                        // toward showing the dialog.
                        tapCounter.setFlag(0)
                    },
                    Consumer<Throwable> { throwable ->
                        loadingState.setValue(false)
                        // A failure clears the loading state but publishes no path.
                        Timber.e(throwable)
                    }
                )
        )
    }

    /**
     * Stateless logger shared through a single instance; it handles errors from the unlock lookup.
     */
    private class ErrorLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            Timber.e(throwable)
        }

        companion object {
            val instance = ErrorLogger()
        }
    }
}
