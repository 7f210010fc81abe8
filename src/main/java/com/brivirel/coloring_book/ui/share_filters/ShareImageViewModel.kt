/*
 * Backs the share screen. loadFromIntent reads an image id and starts renderImage, which loads the
 * image once into ShareSessionState and renders a bitmap at the requested size. That bitmap is
 * posted to getBitmap, and progress is cleared. setFilter and setVignette only update the session
 * state. share then writes those values onto the stored image and emits a ShareDataModel. share
 * does nothing until renderImage has cached an image. Separately, changes in premium status are
 * forwarded to unlockState.
 */
package com.brivirel.coloring_book.ui.share_filters

import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brivirel.coloring_book.data.model.content.Image
import com.brivirel.coloring_book.edit.Colorizer
import com.brivirel.coloring_book.filter.item.FilterCatalog
import com.brivirel.coloring_book.filter.item.FilterItem
import com.brivirel.coloring_book.cache.PerformanceChecker
import com.brivirel.coloring_book.artwork.ArtworkBitmapLoader
import com.brivirel.coloring_book.image.repository.ImageRepository
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import com.brivirel.coloring_book.ui.share_creativity.ShareSessionState
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import io.reactivex.Maybe
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class ShareImageViewModel(
        prefsRepository: AppPreferences,
        connectivity: NetworkConnectivity,
        private val imagesRepository: ImageRepository,
        performanceChecker: PerformanceChecker
) : ConnectivityViewModel(prefsRepository, connectivity) {

    /**
     * Holds the cached image, the chosen filter and the opacity that share later reads.
     */
    private val shareSessionState: ShareSessionState = ShareSessionState(performanceChecker)
    private val bitmap = MutableLiveData<Bitmap>()
    private val progress = MutableLiveData<Boolean>()
    private val shareData = SingleLiveEvent<ShareDataModel>()
    private val unlockEvent = SingleLiveEvent<Boolean>()
    val unlockState: LiveData<Boolean> = unlockEvent

    /**
     * distinctUntilChanged posts only changes. For example, true, true, false posts true and then
     * false.
     */
    init {
        viewModelDisposable.add(
                prefsRepository.isPremium()
                        .asObservable()
                        .subscribeOn(Schedulers.io())
                        .distinctUntilChanged()
                        .subscribe(Consumer<Boolean> { unlock -> unlockEvent.postValue(unlock) })
        )
    }

    fun getProgress(): LiveData<Boolean> = progress

    fun getBitmap(): LiveData<Bitmap> = bitmap

    fun getShareDataState(): LiveData<ShareDataModel> = shareData

    /**
     * Returns silently when no image has been cached yet by renderImage.
     */
    fun share() {
        val image = shareSessionState.image ?: return
        val filterId = shareSessionState.filter.id
        val vignette = shareSessionState.opacity
        val data = ShareDataModel(image.id, filterId, vignette)
        // A fresh copy is fetched by id, updated with the filter and vignette, and saved. The same
        // ShareDataModel is posted whether the save completes or fails, so sharing continues
        // either way.
        compositeDisposable.add(
                imagesRepository.getImage(image.id)
                        .doOnSuccess(ImageFilterUpdater(filterId, vignette))
                        .flatMapCompletable(Function { i: Image -> imagesRepository.saveImage(i) })
                        .subscribe(Action { shareData.postValue(data) },
                                Consumer<Throwable> { shareData.postValue(data) }
                        )
        )
    }


    /**
     * A null intent is ignored outright.
     */
    fun loadFromIntent(intent: Intent?, sharingRequests: ArtworkBitmapLoader , size: Int) {
        if (intent == null) {
            return
        }
        val imageId = intent.getStringExtra(EXTRA_IMAGE_ID)
        // A missing or empty id posts null share data instead of starting a render.
        if (TextUtils.isEmpty(imageId)) {
            shareData.postValue(null)
            return
        }
        renderImage(sharingRequests, imageId!!, size)
        progress.postValue(true)
    }

    /**
     * The loaded Image is swapped for the fixed size, and the session state builds the bitmap
     * request from it. Errors go only to ErrorLogger, so on failure onBitmapReady never runs and
     * progress stays true.
     */
    private fun renderImage(artworkRequests: ArtworkBitmapLoader, imageId: String, size: Int) {
        // Empty ids are filtered out, so the chain completes with no bitmap. The image is loaded
        // once and then reused from shareSessionState.
        compositeDisposable.add(Maybe.just(imageId)
                .subscribeOn(Schedulers.io())
                .filter(NonEmptyStringPredicate)
                .observeOn(Colorizer.WORK_SCHEDULER)
                .flatMap(Function<String, Maybe<Image>> { id: String ->
                    if (shareSessionState.image != null)
                        // Reuses the cached image, so a later call does not query the repository
                        // again.
                        return@Function Maybe.just(shareSessionState.image!!)
                                .observeOn(Colorizer.WORK_SCHEDULER)
                    // Caches the first loaded image in the session state for share and later
                    // renders.
                    imagesRepository.getImage(id)
                            .observeOn(Colorizer.WORK_SCHEDULER)
                            .doOnSuccess(Consumer<Image> { image -> shareSessionState.image = image })
                })
                .map(ConstantSizeMapper(size))
                .flatMap(Function { size: Int -> shareSessionState.createDefaultRequest(artworkRequests, size) })
                .observeOn(Schedulers.io())
                .subscribe(Consumer<Bitmap> { bitmap -> onBitmapReady(bitmap) }, ErrorLogger))
    }

    fun setFilter(filter: FilterItem<*>?) {
        // A null filter falls back to the catalog's empty filter, so share always has a filter id
        // to read.
        shareSessionState.filter = if (filter != null) filter else FilterCatalog.createEmptyFilter()
    }

    fun setVignette(vignette: Float) {
        shareSessionState.opacity = vignette
    }

    /**
     * The bitmap is posted before progress is set to false.
     */
    private fun onBitmapReady(value: Bitmap) {
        bitmap.postValue(value)
        progress.postValue(false)
    }

    companion object {
        private const val EXTRA_IMAGE_ID = "EXTRA_IMAGE_ID"
    }
}
