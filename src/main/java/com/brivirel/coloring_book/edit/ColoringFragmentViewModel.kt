/*
 * Adds to ColoringViewModel the events the coloring fragment exchanges with its host, and passes
 * every dependency to the base class unchanged. Each event has a setter that writes its
 * SingleLiveEvent and an observe method that returns it typed as read-only LiveData. The fragment
 * writes the progress visibility and the init result, and reads the background color.
 * autoFillByDots runs the colorizer's auto-fill and keeps the subscription in compositeDisposable.
 */
package com.brivirel.coloring_book.edit

import androidx.lifecycle.LiveData
import com.brivirel.coloring_book.cache.PerformanceChecker
import com.brivirel.coloring_book.image.repository.ImageRepository
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.edit.coloring_tools.ColoringToolsRepository
import com.brivirel.coloring_book.edit.coloring_tools.ImageCreator
import com.brivirel.coloring_book.edit.coloring_tools.models.DotForExample
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import com.brivirel.coloring_book.ui.sound.RelaxingSoundsManager
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import timber.log.Timber

class ColoringFragmentViewModel(prefsRepository: AppPreferences,
                                connectivity: NetworkConnectivity,
                                imagesRepository: ImageRepository,
                                relaxingSoundsManager: RelaxingSoundsManager,
                                performanceChecker: PerformanceChecker,
                                imageCreator: ImageCreator,
                                coloringToolsRepository: ColoringToolsRepository,
                                unlockedRemoteFeaturesStatusProvider: UnlockedRemoteFeaturesStatusProvider,
                                colorizer: Colorizer) : ColoringViewModel(prefsRepository, connectivity, imagesRepository, relaxingSoundsManager, performanceChecker, imageCreator, coloringToolsRepository, unlockedRemoteFeaturesStatusProvider, colorizer) {

    /**
     * Holds the View visibility constants the fragment passes in, such as View.GONE or
     * View.VISIBLE.
     */
    private val changeProgressBarVisibilityEvent = SingleLiveEvent<Int>()
    private val changeBackgroundColorEvent = SingleLiveEvent<Int>()
    private val imageInitEvent = SingleLiveEvent<Boolean>()

    fun autoFillByDots(imageSize: Float, dotsForExample: Array<DotForExample>, enableAnimation: Boolean = false) {
        // Completion logs a debug line and an error logs the throwable, so a failed fill does not
        // crash the caller.
        compositeDisposable.add(colorizer.autoFillByDots(imageSize, dotsForExample, enableAnimation).subscribe(
            io.reactivex.functions.Action { Timber.d("Auto fill example complete") }) { throwable -> Timber.e(throwable) })
    }

    fun setBackgroundColor(backgroundColor: Int) {
        // LiveData's value setter must be called on the main thread, as must the setters below.
        changeBackgroundColorEvent.value = backgroundColor
    }

    fun observeChangeBackgroundColorEvent(): LiveData<Int> {
        return changeBackgroundColorEvent
    }

    fun observeChangeProgressBarVisibilityEvent(): LiveData<Int> {
        return changeProgressBarVisibilityEvent
    }

    fun setProgressBarWrapperVisibility(visibility: Int) {
        changeProgressBarVisibilityEvent.value = visibility
    }

    /**
     * Set from the drawing view's init result, where null has already been turned into false.
     */
    fun imageInit(isInit: Boolean) {
        imageInitEvent.value = isInit
    }

    fun observeImageInitializeEvent(): LiveData<Boolean> {
        return imageInitEvent
    }
}
