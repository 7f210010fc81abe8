/*
 * Backs the nightstand screen: on start it subscribes to the app initializer's completable, it
 * sends nightstand analytics events, and ensureImageLoaded makes sure an image is in the image
 * repository, falling back to the image operation packs held in operations and saving what it
 * finds there.
 */
package com.brivirel.coloring_book.nightstand

import com.brivirel.coloring_book.ColoringBookComponent
import com.brivirel.coloring_book.analytics.InterstitialAdController
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.data.model.content.Image
import com.brivirel.coloring_book.nightstand.color.ImageOperationPacks
import com.brivirel.coloring_book.analytics.event.NightStandEvent
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel
import com.brivirel.coloring_book.utils.AppInitializer
import com.brivirel.coloring_book.utils.prefs.AppPreferences

class NightstandViewModel(
    prefsRepository: AppPreferences,
    connectivity: NetworkConnectivity,
    private val startupOperations: AppInitializer
) : ConnectivityViewModel(prefsRepository, connectivity) {

    val operations: ImageOperationPacks = ImageOperationPacks()
    /** Images data source. */
    private val imagesRepository = ColoringBookComponent.getInstance().createImageRepository()

    fun trackSource(source: String) {
        AnalyticsTracker2.track(NightStandEvent(source))
    }

    override fun start() {
        super.start()
        // The initializer subscription is added to compositeDisposable after super.start() has
        // run, so it is held with the view model's other subscriptions.
        compositeDisposable.add(
            startupOperations.createInitCompletable().subscribe()
        )
    }

    /**
     * Blocks the calling thread on both repository calls; a failed lookup is logged and handled
     * like a missing image, and an id that operations does not know either leaves the repository
     * unchanged.
     */
    fun ensureImageLoaded(imageId: String) {
        // Load and save image if needed.
        var image: Image? = null
        try {
            image = imagesRepository.getImage(imageId).blockingGet()
        } catch (e: Exception) {
            timber.log.Timber.e(e)
        }

        if (image == null) {
            image = operations.findImage(imageId)
            image?.let { imagesRepository.saveImage(it).blockingAwait() }
        }
    }

    fun openDebugMenu() {
        InterstitialAdController.trackChargingScreenOpened()
    }
}
