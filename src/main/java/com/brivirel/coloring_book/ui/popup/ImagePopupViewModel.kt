/*
 * Shows one image from a sorted set of related images in a popup and lets the user step through
 * them, edit, share, duplicate, delete or publish, and browse recolored artworks of it. An id
 * pushed into imageIdSubject feeds two streams. One loads the modified images into imagesList and
 * sets currentImageId. The other resolves the parent id and type, then starts loadArtworks.
 * Navigation, share, editor, duplicate and delete all act on currentImageId. Bitmaps are built
 * only after setImageDisplay has supplied a factory, and results reach the UI through LiveData
 * fields, many posted from background threads.
 */
package com.brivirel.coloring_book.ui.popup

import android.content.Intent
import android.text.TextUtils
import android.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2
import com.brivirel.coloring_book.analytics.event.ArtworkEvent
import com.brivirel.coloring_book.analytics.event.InspireArtworkEvent
import com.brivirel.coloring_book.analytics.event.InspireLinkEvent
import com.brivirel.coloring_book.data.model.content.Image
import com.brivirel.coloring_book.data.model.social.local.Media
import com.brivirel.coloring_book.data.model.social.local.User
import com.brivirel.coloring_book.edit.Colorizer
import com.brivirel.coloring_book.image.loader.ResourceLoader
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.cache.ProjectStorage
import com.brivirel.coloring_book.artwork.GlideBitmapRequest
import com.brivirel.coloring_book.artwork.ImageRequestFactory
import com.brivirel.coloring_book.social.feed.FeedRepository
import com.brivirel.coloring_book.image.repository.ImageRepository
import com.brivirel.coloring_book.social.media.MediaSocialRepository
import com.brivirel.coloring_book.social2.FeedMapper
import com.brivirel.coloring_book.gallery.ArtworkItem
import com.brivirel.coloring_book.gallery.ArtworksPageModel
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import com.brivirel.coloring_book.ui.share_filters.ShareDataModel
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.mandala.coloring.book.R
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.TreeMap
import java.util.concurrent.Callable

/**
 * prefsRepository and connectivity are handed to ConnectivityViewModel, and the methods below read
 * them back as inherited members.
 */
class ImagePopupViewModel(
    prefsRepository: AppPreferences,
    connectivity: NetworkConnectivity,
    private val imagesRepository: ImageRepository,
    private val mediaRepository: MediaSocialRepository,
    private val feedRepository: FeedRepository,
    private val imageFileOperations: ProjectStorage,
    private val bundledContent: ResourceLoader,
    private val unlockedRemoteFeaturesStatusProvider: UnlockedRemoteFeaturesStatusProvider
) : ConnectivityViewModel(prefsRepository, connectivity) {

    /**
     * A null value is posted when the factory builds no request or the placeholder step yields
     * null.
     */
    private val _imageBitmapData = MutableLiveData<GlideBitmapRequest?>()
    val imageBitmapData: LiveData<GlideBitmapRequest?> = _imageBitmapData
    private val _loadingData = SingleLiveEvent<Boolean>()
    val loadingData: LiveData<Boolean> = _loadingData
    private val _noInternetData = SingleLiveEvent<Boolean>()
    val noInternetData: LiveData<Boolean>
        get() = _noInternetData
    /**
     * The User half is never null, because publishArtwork substitutes a new User when none is
     * given.
     */
    private val _publishData = SingleLiveEvent<Pair<Media, User>>()
    val publishData: LiveData<Pair<Media, User>>
        get() = _publishData

    /**
     * A key into imagesList. It is null until setImages first runs and is then moved by setImages
     * and the next/previous navigation.
     */
    private var currentImageId: String? = null
    /**
     * The TreeMap is sorted by id string, so navigation follows the lexical order of ids, e.g.
     * "a1" < "a2" < "b".
     */
    private val imagesList = TreeMap<String, Image>()
    private val _openImageIdData = SingleLiveEvent<String>()
    val openImageIdData: LiveData<String> = _openImageIdData
    private val _shareData = SingleLiveEvent<ShareDataModel>()
    val shareData: LiveData<ShareDataModel> = _shareData
    private val _isTemplateData = MutableLiveData<Boolean>()
    val isTemplateData: LiveData<Boolean> = _isTemplateData

    private val _hasMultipleImagesData = MutableLiveData<Boolean>()
    val hasMultipleImagesData: LiveData<Boolean> = _hasMultipleImagesData
    /**
     * Posted when the deleted current image was the last one left in imagesList.
     */
    private val _imageRemovedData = SingleLiveEvent<Void>()
    val imageRemovedData: LiveData<Void> = _imageRemovedData

    /**
     * Held weakly so the view-model does not keep the factory alive; setImageDisplay clears the
     * old reference before replacing it.
     */
    private var imageView: WeakReference<ImageRequestFactory>? = null
    /**
     * The "" default gives the subject a first value, which both filters in observeImageIds drop.
     * Being a BehaviorSubject, it replays the latest id to a subscriber added later.
     */
    private val imageIdSubject: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    private val _inspirationCountData = MutableLiveData<Int>()
    val inspirationCount: LiveData<Int>
        get() = _inspirationCountData
    private val _artworksData = MutableLiveData<List<ArtworkItem>>()
    /**
     * Kept so that a new loadArtworks call can dispose the chain started for the previous image.
     */
    private var artworksDisposable: io.reactivex.disposables.Disposable? = null
    val artworksData: LiveData<List<ArtworkItem>>
        get() = _artworksData
    /**
     * Carries the parent id, or the image's own id when it has no parent, and whether imageType is
     * non-zero.
     */
    private val _imageSelectedData = SingleLiveEvent<Pair<String, Boolean>>()
    val imageSelectedData: LiveData<Pair<String, Boolean>>
        get() = _imageSelectedData

    init {
        _loadingData.call()
    }

    /**
     * Each non-empty id starts both chains. flatMapMaybe merges the per-id lookups, so a slow
     * result for an earlier id can still arrive after a later one.
     */
    fun observeImageIds() {
        viewModelDisposable.add(imageIdSubject
            .filter(ImageIdNotEmptyPredicate())
            .flatMapMaybe(Function<String, Maybe<Pair<String, Set<Image>>>> { imageId ->
                imagesRepository.getModifiedImages(imageId).map(ImagesPairMapper(imageId))
            }).subscribe(Consumer<Pair<String, Set<Image>>> { imagesPair ->
                setImages(
                    imagesPair.first,
                    imagesPair.second
                )
            }, ImagesLoadErrorLogger()))
        // This chain runs on the io scheduler and maps each image to a (parent-or-own id,
        // imageType != 0) pair before loadArtworks, so artworks are loaded for the root image.
        viewModelDisposable.add(imageIdSubject
            .filter(ImageIdPresentPredicate())
            .flatMapMaybe(Function<String, Maybe<Image>> { imageId -> imagesRepository.getImage(imageId) }).map(ImageToParentIdPairMapper())
            .subscribeOn(Schedulers.io())
            .subscribe(Consumer<Pair<String, Boolean>> { imageIdAndType ->
                loadArtworks(
                    imageIdAndType.first,
                    imageIdAndType.second
                )
            }, TypeErrorLogger()))
    }

    /**
     * A missing or empty "ARG_ID" extra is not pushed into the subject, but it is still logged.
     */
    fun openImageFromIntent(intent: Intent?) {
        if (intent != null) {
            val imageId = intent.getStringExtra("ARG_ID")
            if (!TextUtils.isEmpty(imageId)) {
                imageIdSubject.onNext(imageId!!)
            }
            Timber.d("Image (id=%s) opened", imageId)
        }
    }

    /**
     * currentImageId is moved before the lookup. The bitmap is refreshed only when the new id maps
     * to an image.
     */
    fun showNextImage() {
        val currentImageId = currentImageId
        if (currentImageId != null) {
            val nextImageId = nextImageId(currentImageId)
            this.currentImageId = nextImageId
            val image: Image?
            if (!TextUtils.isEmpty(nextImageId)) {
                image = imagesList[nextImageId]
                if (image != null) {
                    updateImageBitmap(image)
                }
            }
        }
    }

    /**
     * This mirrors showNextImage but wraps backwards through previousImageId.
     */
    fun showPreviousImage() {
        val currentImageId = currentImageId
        if (currentImageId != null) {
            val previousImageId = previousImageId(currentImageId)
            this.currentImageId = previousImageId
            val image: Image?
            if (!TextUtils.isEmpty(previousImageId)) {
                image = imagesList[previousImageId]
                if (image != null) {
                    updateImageBitmap(image)
                }
            }
        }
    }

    /**
     * The id is posted even when it is still null.
     */
    fun openEditor() {
        Timber.d("Opening editor for image (id=%s)", currentImageId)
        _openImageIdData.setValue(currentImageId)
    }

    /**
     * When the current id is not in imagesList, the share model falls back to no filter and a
     * vignette of 0.0f.
     */
    fun shareImage() {
        val currentImageId = currentImageId
        if (currentImageId != null) {
            val image = imagesList[currentImageId]
            if (image != null) {
                _shareData.setValue(
                    ShareDataModel(
                        currentImageId,
                        image.filterId,
                        image.vignette
                    )
                )
            } else {
                _shareData.setValue(
                    ShareDataModel(
                        currentImageId,
                        null,
                        0.0f
                    )
                )
            }
        }
    }

    /**
     * The watermark is marked hidden when the user is premium or the remote feature provider
     * reports it watermark-free; otherwise it is marked shown. The result is written back into the
     * preference.
     */
    fun refreshWatermark() {
        val prefResult = prefsRepository.isWatermarkHidden
        val watermarkDisabled: Boolean
        if (!prefsRepository.isPremium.get() && !unlockedRemoteFeaturesStatusProvider.watermarkFree()) {
            watermarkDisabled = false
        } else {
            watermarkDisabled = true
        }

        prefResult.set(watermarkDisabled)
    }

    /**
     * This applies the same premium-or-watermark-free rule as refreshWatermark.
     */
    fun updateWatermark() {
        val prefResult = prefsRepository.isWatermarkHidden
        val watermarkDisabled: Boolean
        if (!prefsRepository.isPremium.get() && !unlockedRemoteFeaturesStatusProvider.watermarkFree()) {
            watermarkDisabled = false
        } else {
            watermarkDisabled = true
        }

        prefResult.set(watermarkDisabled)
    }

    /**
     * This blocks on getImage, so it must run off the main thread. deleteImage calls it on
     * Colorizer.WORK_SCHEDULER.
     */
    private fun logDeletion(imageId: String) {
        val image = imagesRepository.getImage(imageId).blockingGet()
        AnalyticsTracker2
            .track(
                ArtworkEvent(prefsRepository.isPremium.get(), image, "", "Delete From Artworks", "")
            )
    }

    /**
     * The copy runs on Colorizer.WORK_SCHEDULER, so the new id is delivered with postValue. It
     * reuses openImageIdData, so the editor opens on the duplicate. Failures are logged together
     * with the source id.
     */
    fun duplicateCurrentImage() {
        val imageId = currentImageId
        if (imageId != null) {
            compositeDisposable.add(Maybe
                .fromCallable(Callable { createDuplicate(imageId) })
                .subscribeOn(Colorizer.WORK_SCHEDULER).subscribe(Consumer<String> { duplicateId -> _openImageIdData.postValue(duplicateId) }, DuplicateErrorLogger(
                    imageId
                )))
        }
    }

    /**
     * The delete runs on the work scheduler, while the list update is observed on the main thread.
     */
    fun deleteCurrentImage() {
        val imageId = currentImageId
        if (imageId != null) {
            compositeDisposable.add(io.reactivex.Completable
                .fromRunnable(Runnable { deleteImage(imageId) })
                .subscribeOn(Colorizer.WORK_SCHEDULER).observeOn(AndroidSchedulers.mainThread()).subscribe(io.reactivex.functions.Action {
                    // If the user navigated away while the delete ran, only the deleted entry is
                    // dropped. Otherwise removeCurrentFromList also moves the display.
                    if (imageId == currentImageId) removeCurrentFromList() else imagesList.remove(imageId)
                }, ErrorLogger()))
        }

    }

    // Wraps around to the last image when there is no previous one
    private fun previousImageId(imageId: String): String? {
        return if (!TextUtils.isEmpty(imageId)) {
            // With keys {"a","b","c"} and id "a", lowerKey returns null, so "c" is returned. An
            // empty id returns null.
            val prevId = imagesList.lowerKey(imageId)
            if (TextUtils.isEmpty(prevId)) imagesList.lastKey() else prevId
        } else {
            null
        }
    }

    // Wraps around to the first image when there is no next one
    private fun nextImageId(imageId: String): String? {
        return if (!TextUtils.isEmpty(imageId)) {
            // With keys {"a","b","c"} and id "c", higherKey returns null, so "a" is returned.
            val nextId = imagesList.higherKey(imageId)
            if (TextUtils.isEmpty(nextId)) imagesList.firstKey() else nextId
        } else {
            null
        }
    }

    /**
     * The deletion is logged first because logDeletion reads the image record, which the
     * repository delete below removes. The project files are deleted before the record.
     */
    private fun deleteImage(imageId: String): String {
        logDeletion(imageId)
        imageFileOperations.deleteProjectDir(imageId)
        imagesRepository.deleteImage(imageId).blockingAwait()
        return imageId
    }

    @Throws(IOException::class)
    private fun createDuplicate(baseId: String): String {
        val baseImage = imagesRepository.getImage(baseId).blockingGet()
        val priorId = baseImage.parentId
        val hasPrior = !TextUtils.isEmpty(priorId)
        val uuid = imagesRepository.getNextId().blockingGet()
        imageFileOperations.copyProject(baseImage.id, uuid)
        val image = Image()
        image.id = uuid
        image.parentId = if (hasPrior) priorId else baseId
        image.isModified = true
        image.modifiedTimestamp = System.currentTimeMillis()
        imagesRepository.saveImage(image).blockingAwait()
        return uuid
    }

    /**
     * Analytics are sent before the connectivity check, so they fire even when offline.
     */
    fun publishArtwork(media: Media, user: User?) {
        sendPublishAnalytics(media, user)
        if (this.connectivity.isConnected()) {
            _publishData.setValue(
                Pair<Media, User>(
                    media,
                    if (user != null) user else User()
                )
            )
        } else {
            _noInternetData.setValue(true)
        }
    }

    /**
     * Passing null just detaches the current factory.
     */
    fun setImageDisplay(imageView: ImageRequestFactory?) {
        if (this.imageView != null) {
            this.imageView?.clear()
            this.imageView = null
        }
        if (imageView != null) {
            this.imageView = WeakReference(imageView)
        }

    }

    /**
     * This emits the same (parent-or-own id, has type) pair that loadArtworks uses. isLocked is
     * only forwarded to analytics.
     */
    fun openSelectedImage(isLocked: Boolean) {
        val isOnline = this.connectivity.isConnected()
        if (!isOnline) {
            _noInternetData.setValue(true)
        } else {
            val imageId = currentImageId
            if (imageId != null) {
                val selectedLiveData = _imageSelectedData
                val image = imagesList[imageId]
                if (image != null) {
                    val parentId = image.parentId
                    selectedLiveData.setValue(
                        Pair(
                            if (parentId != null) parentId else image.id,
                            image.imageType != 0
                        )
                    )
                    AnalyticsTracker2.track(InspireLinkEvent(image, isLocked))
                }
            }

        }
    }

    /**
     * currentImageId is set even when images is empty. In that case the previous list is kept, but
     * hasMultipleImages is posted as false.
     */
    private fun setImages(imageId: String, images: Set<Image>) {
        currentImageId = imageId
        if (!images.isEmpty()) {
            imagesList.clear()
            for (item in images) {
                imagesList[item.id] = item
            }
        }
        val selectedId = currentImageId
        if (selectedId != null) {
            val image = imagesList[selectedId]
            if (image != null) {
                updateImageBitmap(image)
            }
            // This is true only when the image was found and its imageType is 0.
            val isCreated = image != null && image.imageType == 0
            _isTemplateData.postValue(isCreated)
            val hasMultiple = images.size > 1
            _hasMultipleImagesData.postValue(hasMultiple)
        }
    }

    /**
     * Nothing is posted when no live factory is attached. The safe-call chain turns a null
     * placeholder result into a posted null.
     */
    private fun updateImageBitmap(image: Image) {
        val imageView = imageView
        if (imageView != null && imageView.get() != null) {
            var bitmap: GlideBitmapRequest? = null
            val radius =
                bundledContent.getDimensionSize(R.dimen.default_corner_radius)
            val factory = this.imageView?.get()
            if (factory != null) {
                val request = factory.buildImageRequest(image, true)
                if (request != null) {
                    bitmap = request.placeholder(R.drawable.gr_no_image)
                        ?.withFilterName(image.filterId, image.vignette, radius)
                }
            }
            _imageBitmapData.postValue(bitmap)
        }
    }

    private fun setInspirationCount(count: Int) {
        _inspirationCountData.postValue(count)
    }

    /**
     * Only false or null is posted, never true.
     */
    private fun postConnectivityEvent(isOnline: Boolean?) {
        if (isOnline != true) {
            _noInternetData.postValue(isOnline)
        }
    }

    /**
     * This combines three sources: the recolored-media Maybe mapped to a list of ArtworkItem
     * (empty when nothing comes back), the connectivity stream, and the inspiration count. Each
     * connectivity emission picks a list, posts it when it qualifies, then re-requests the count.
     */
    private fun loadArtworks(imageId: String, isLocal: Boolean) {
        val artworksObservable = feedRepository
            .loadRecoloredMedia(imageId, isLocal, "", 10)
            .compose(FeedMapper())
            .defaultIfEmpty(
                ArtworksPageModel(
                    ArrayList(),
                    null,
                    null
                )
            )
            .map(ArtworkModelsMapper())
        val networkReactObservable = connectivity.observeConnectivity().subscribeOn(Schedulers.io()).doOnNext(Consumer<Boolean> { isOnline ->
            postConnectivityEvent(
                isOnline
            )
        })
        val requestObservable = mediaRepository
            .getInspirationCount(imageId, isLocal).defaultIfEmpty(0).doOnSuccess(Consumer<Int> { count -> setInspirationCount(count) })
        // The previous image's chain is disposed so that only the latest image updates artworks
        // and counts.
        artworksDisposable?.dispose()
        // This is a per-call cache captured by the lambdas below. Once set, later emissions reuse
        // it instead of fetching again.
        var loadedModels: List<ArtworkItem>? = null
        val disposable = networkReactObservable.flatMapMaybe(Function<Boolean, Maybe<Int>> { isOnline ->
            var models = loadedModels
            if (models == null) {
                models = emptyList()
            }

            // Artworks are fetched only when online and nothing has been loaded yet
            val artworksOrEmpty: Maybe<List<ArtworkItem>>
            // For example, if the first emission is offline, an empty list is used and nothing is
            // posted. If the next emission is online, the artworks are fetched.
            if (isOnline && models.isEmpty()) {
                artworksOrEmpty = artworksObservable
            } else if (models.isNotEmpty()) {
                artworksOrEmpty = Maybe.just(models)
            } else {
                artworksOrEmpty = Maybe.just(emptyList())
            }

            artworksOrEmpty.doOnSuccess(Consumer<List<ArtworkItem>> { data ->
                if (data.size > 2) {
                    loadedModels = data
                    _artworksData.postValue(data)
                }
            }).flatMap(Function<List<ArtworkItem>, Maybe<Int>> { requestObservable })
        }).subscribe(NoOpIntegerConsumer(), ThrowableLogger())
        artworksDisposable = disposable
        viewModelDisposable.add(disposable)
    }

    private fun sendPublishAnalytics(media: Media, author: User?) {
        val imageId = currentImageId
        if (imageId != null) {
            // The image may be null here if the id is missing from imagesList, and it is passed to
            // the event as is.
            val image = imagesList[imageId]
            AnalyticsTracker2
                .track(
                    InspireArtworkEvent(
                        image,
                        if (author != null) author.userId else null,
                        media.mediaId
                    )
                )
        }
    }

    /**
     * When images remain, the first key is pushed into imageIdSubject. This reloads the list and
     * artworks through observeImageIds rather than just moving currentImageId.
     */
    private fun removeCurrentFromList() {
        imagesList.remove(currentImageId)
        if (imagesList.isEmpty()) {
            _imageRemovedData.postValue(null)
        } else {
            imageIdSubject.onNext(imagesList.firstKey())
        }
    }

    /**
     * This keeps only the models and drops the paging fields of the page.
     */
    private class ArtworkModelsMapper : Function<ArtworksPageModel, List<ArtworkItem>> {
        @Throws(Exception::class)
        override fun apply(artworksPageModel: ArtworksPageModel): List<ArtworkItem> {
            return artworksPageModel.models
        }
    }

    private class NoOpIntegerConsumer : Consumer<Int> {
        @Throws(Exception::class)
        override fun accept(integer: Int?) {
        }
    }

    private class ThrowableLogger : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            Timber.e(throwable)
        }
    }

    companion object

    private class DuplicateErrorLogger(private val imageId: String) : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable?) {
            Timber.d(throwable, "Failed to create duplicate for %s", imageId)
        }
    }

    private class ErrorLogger : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            Timber.w(throwable)
        }
    }

    private class ImageIdNotEmptyPredicate : io.reactivex.functions.Predicate<String> {
        @Throws(Exception::class)
        override fun test(imageId: String): Boolean {
            return !TextUtils.isEmpty(imageId)
        }
    }

    private class ImagesLoadErrorLogger : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            Timber.w(throwable, "Failed to load images")
        }
    }

    /**
     * This pairs the loaded set with the id that requested it, so setImages knows which image to
     * select.
     */
    private class ImagesPairMapper internal constructor(private val imageId: String) :
        Function<Set<Image>, Pair<String, Set<Image>>> {
        @Throws(Exception::class)
        override fun apply(images: Set<Image>): Pair<String, Set<Image>> {
            return Pair<String, Set<Image>>(imageId, images)
        }
    }

    /**
     * For example, an image with an empty parentId and imageType 0 maps to (its own id, false).
     */
    private class ImageToParentIdPairMapper : Function<Image, Pair<String, Boolean>> {
        @Throws(Exception::class)
        override fun apply(image: Image): Pair<String, Boolean> {
            val imageParentId = image.parentId
            val parentId: String
            val hasType: Boolean
            if (TextUtils.isEmpty(imageParentId)) {
                parentId = image.id
            } else {
                parentId = imageParentId
            }
            if (image.imageType != 0) {
                hasType = true
            } else {
                hasType = false
            }

            return Pair<String, Boolean>(parentId, hasType)
        }
    }

    private class ImageIdPresentPredicate : io.reactivex.functions.Predicate<String> {
        @Throws(Exception::class)
        override fun test(imageId: String): Boolean {
            return !TextUtils.isEmpty(imageId)
        }
    }

    private class TypeErrorLogger : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable?) {
            Timber.e(throwable)
        }
    }
}
