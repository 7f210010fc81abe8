/*
 * Backs the share screen: it turns a share model delivered by intent into a filter chain and
 * preview bitmaps, and reports outcomes through LiveData. handleIntent pushes the model into a
 * BehaviorSubject. start() combines that model with the premium and watermark-hidden preferences
 * and loads the matching Image. buildShareData then stores a filter group, vignette value and
 * image in a ShareSessionState. prepareShare renders from that state on a worker scheduler, and
 * shareToDestination records an analytics event, so start() and handleIntent must both run before
 * either.
 */
package com.brivirel.coloring_book.ui.share_creativity

import android.content.Intent
import android.graphics.Bitmap
import android.util.Pair

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.brivirel.coloring_book.analytics2.AnalyticsTracker2
import com.brivirel.coloring_book.analytics.event.ContentSharedEvent
import com.brivirel.coloring_book.cache.PerformanceChecker
import com.brivirel.coloring_book.artwork.ArtworkBitmapLoader
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.data.model.content.Image
import com.brivirel.coloring_book.edit.Colorizer
import com.brivirel.coloring_book.image.loader.ResourceLoader
import com.brivirel.coloring_book.filter.item.FilterItem
import com.brivirel.coloring_book.filter.item.GroupItem
import com.brivirel.coloring_book.filter.item.FilterCatalog
import com.brivirel.coloring_book.filter.item.VignetteItem
import com.brivirel.coloring_book.filter.item.WatermarkItem
import com.brivirel.coloring_book.image.repository.ImageRepository
import com.brivirel.coloring_book.data.repository.UserRepository
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import com.brivirel.coloring_book.ui.share_filters.ShareDataModel
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider
import com.brivirel.coloring_book.utils.prefs.AppPreferences

import io.reactivex.Maybe
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.BehaviorSubject
import org.parceler.Parcels

import java.util.concurrent.atomic.AtomicBoolean

class ShareCreativityViewModel2(
    prefsRepository: AppPreferences,
    connectivity: NetworkConnectivity,
    private val imagesRepository: ImageRepository,
    private val userRepository: UserRepository,
    private val performanceChecker: PerformanceChecker,
    private val bundledContent: ResourceLoader,
    private val unlockedRemoteFeaturesStatusProvider: UnlockedRemoteFeaturesStatusProvider
) : ConnectivityViewModel(prefsRepository, connectivity) {

    /**
     * buildShareData is the only writer here; prepareShare and shareToDestination read what it
     * stored.
     */
    private val shareSessionState = ShareSessionState(performanceChecker)

    val closeLiveData: LiveData<Void?>
        get() = closeEvent
    private val closeEvent = SingleLiveEvent<Void?>()

    val shareDataLiveData: LiveData<ShareDataModel>
        get() = shareData
    private val shareData = MutableLiveData<ShareDataModel>()

    val toastLiveData: LiveData<String?>
        get() = toastEvent
    private val toastEvent = SingleLiveEvent<String?>()

    val publishLiveData: LiveData<ShareDataModel?>
        get() = publishEvent
    private val publishEvent = SingleLiveEvent<ShareDataModel?>()

    val saveLiveData: LiveData<ShareDataModel?>
        get() = saveEvent
    private val saveEvent = SingleLiveEvent<ShareDataModel?>()

    val loadingLiveData: LiveData<Boolean?>
        get() = loadingEvent
    private val loadingEvent = SingleLiveEvent<Boolean?>()

    private val watermarkData = MutableLiveData<Boolean?>()
    val watermarkLiveData: LiveData<Boolean?> = watermarkData

    val previewLiveData: LiveData<Pair<String?, Bitmap?>?>
        get() = previewData
    private val previewData = MutableLiveData<Pair<String?, Bitmap?>?>()

    /**
     * Keeps the latest model, so the chain in start() receives it even if subscribed later, and
     * publishToInspire and replayShareData can read it synchronously.
     */
    private val shareDataSubject: BehaviorSubject<ShareDataModel> = BehaviorSubject.create()

    // Cleared while a share preview is being rendered so a second request is ignored.
    private val canPrepareShare = AtomicBoolean(true)

    override fun start() {
        super.start()
        // A change in either preference re-emits the current model, so buildShareData recomputes
        // whether the watermark is enabled. Nothing is emitted until handleIntent has supplied a
        // model. switchMap drops a pending image lookup when a newer emission arrives.
        compositeDisposable.add(Flowable.combineLatest(
            prefsRepository.isWatermarkHidden().asObservable().toFlowable(BackpressureStrategy.LATEST).distinctUntilChanged(),
            prefsRepository.isPremium().asObservable().toFlowable(BackpressureStrategy.LATEST).distinctUntilChanged(),
            shareDataSubject.toFlowable(BackpressureStrategy.LATEST)
        ) { isWatermarkHidden, isPremium, shareDataModel ->
            shareDataModel
        }
            .switchMap { shareDataModel ->
                Flowable.combineLatest(
                    Flowable.just(shareDataModel),
                    imagesRepository.getImage(
                        shareDataModel.getImageId()
                    ).toFlowable()
                ) { arg1, arg2 -> Pair(arg1, arg2) }
            }
            .subscribe({ pair ->
                buildShareData(
                    pair
                )
            }) { e ->
                timber.log.Timber.e(
                    e
                )
            })
    }

    /**
     * When the logged-in flag is true, posts the current model for publishing; any error in the
     * chain posts a fixed toast text instead.
     */
    fun publishToInspire() {
        compositeDisposable.add(
            userRepository.isLoggedIn()
                .map { result ->
                    if (result == false) {
                        return@map null
                    } else {
                        return@map shareDataSubject.value
                    }
                }
                .subscribe({ model ->
                    publishEvent.postValue(
                        model
                    )
                }) { toastEvent.postValue("Publish To Inspire") })
    }

    /**
     * The !! requires handleIntent to have delivered a model first; otherwise it throws on the
     * caller's thread before the Maybe is built.
     */
    fun replayShareData() {
        compositeDisposable.add(
            Maybe.just(shareDataSubject.value!!)
                .subscribe({ model ->
                    saveEvent.postValue(
                        model
                    )
                }) { e ->
                    timber.log.Timber.e(
                        e
                    )
                })
    }

    /**
     * A null intent, or an extra that unwraps to null, closes the screen; a valid model feeds the
     * chain set up in start().
     */
    fun handleIntent(intent: Intent?) {
        if (intent == null) {
            closeEvent.call()
            return
        }
        val shareDataModel: ShareDataModel? =
            Parcels.unwrap(intent.getParcelableExtra("EXTRA_SHARE_DATA"))
        if (shareDataModel == null) {
            closeEvent.call()
            return
        }
        shareDataSubject.onNext(shareDataModel)
    }

    fun prepareShare(
        sharingRequests: ArtworkBitmapLoader,
        applicationPackage: String
    ) {
        // getAndSet(false) lets only one render start at a time. The flag is set back once
        // the bitmap or an error reaches the callback.
        if (!canPrepareShare.getAndSet(false)) {
            return
        }
        // setValue needs the main thread, while the callbacks below run on the worker scheduler
        // and therefore use postValue. buildShareData must already have stored the image, or
        // createBitmapRequest throws IllegalStateException before anything is subscribed.
        loadingEvent.setValue(true)
        compositeDisposable.add(
            shareSessionState.createBitmapRequest(sharingRequests, filter = shareSessionState.filter)
                .subscribeOn(Colorizer.WORK_SCHEDULER).subscribe({ bitmap: Bitmap? ->
                previewData.postValue(Pair(applicationPackage, bitmap))
                loadingEvent.postValue(false)
                canPrepareShare.set(true)
            }) { e ->
                timber.log.Timber.e(
                    e
                )
                loadingEvent.postValue(false)
                canPrepareShare.set(true)
            }
        )
    }

    fun shareToDestination(destination: String) {
        // A vignette value above zero is reported as opacity in the analytics event; nothing is
        // tracked while no image has been loaded.
        shareImage(shareSessionState.filterId, shareSessionState.opacity > 0f, destination)
    }

    fun setWatermarkVisible(visible: Boolean) {
        watermarkData.setValue(visible)
    }

    private fun buildShareData(pair: Pair<ShareDataModel, Image>) {
        val model = pair.first
        val image = pair.second
        val filterItem: FilterItem<*> = FilterCatalog.findByName(model.getFilterId())
        val cameraFilter = VignetteItem()
        cameraFilter.setRadius(model.getVignette())
        val bmp: Bitmap = bundledContent.loadWatermark()
        val watermarkItem = WatermarkItem(bmp)
        // The watermark is enabled only when the user is not premium, has not hidden it in
        // preferences and is not watermark-free remotely; start() re-runs this whenever either
        // preference changes.
        watermarkItem.setEnabled(
            !prefsRepository.isPremium().get()
                && !prefsRepository.isWatermarkHidden().get()
                && !unlockedRemoteFeaturesStatusProvider.watermarkFree()
        )

        // The watermark spans half the texture width and keeps its bitmap's aspect ratio, and
        // offsets are divided by the texture size to give fractions. For a 1024 texture and a
        // 400x100 watermark: width 512, height 128, offset (516/1024, 824/1024) ≈ (0.504, 0.805),
        // scale (2, 8).
        val inputTextureSize = performanceChecker.getImageSize()
        val imageWidth: Int = bmp.getWidth()
        val imageHeight: Int = bmp.getHeight()
        val textureSize: Float = inputTextureSize.toFloat()
        val watermarkWidth: Float = textureSize / 2
        val height: Float = imageHeight * watermarkWidth / imageWidth
        val unitScale: Float = 1f / textureSize
        val offsetX = 4f
        val offsetY = 72f
        watermarkItem.setOffset(
            floatArrayOf(
                (textureSize - watermarkWidth + offsetX) * unitScale,
                unitScale * (textureSize - height - offsetY)
            )
        )
        watermarkItem.setScale(floatArrayOf(textureSize / watermarkWidth, textureSize / height))

        // Grouped in the order filter, vignette, watermark, the same order
        // createWatermarkedBitmapRequest uses.
        val group: GroupItem = GroupItem(filterItem, cameraFilter, watermarkItem)
        shareSessionState.filter = group
        // The vignette value also serves as opacity: shareToDestination tests it and
        // createWatermarkedBitmapRequest uses it as the vignette radius.
        shareSessionState.opacity = model.getVignette()
        shareSessionState.image = image
        shareSessionState.filterId = model.getFilterId()
        shareData.postValue(model)
    }

    private fun shareImage(
        filterId: String?,
        isOpacity: Boolean,
        shareAppName: String
    ) {
        shareSessionState.image?.let {
            postShareEvent(
                shareAppName,
                it,
                isOpacity,
                filterId
            )
        }
    }

    private fun postShareEvent(
        destination: String,
        image: Image,
        isOpacity: Boolean,
        filterId: String?
    ) {
        AnalyticsTracker2.track(
            ContentSharedEvent(
                destination,
                image,
                isOpacity,
                filterId
            )
        )
    }

    companion object
}
