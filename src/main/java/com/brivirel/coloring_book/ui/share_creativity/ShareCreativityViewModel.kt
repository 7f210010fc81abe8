/*
 * Renders the current artwork into a bitmap and either uploads it to the social media repository
 * or saves it to the gallery. Each outcome is reported through single-fire LiveData events. Both
 * paths go through renderSharingBitmap, which observes the image by id and copies filter, vignette
 * and image into shareHelper before building the bitmap. The upload steps and logInspireEvent
 * later read shareHelper, so they rely on the render step having filled it.
 */
package com.brivirel.coloring_book.ui.share_creativity

import android.content.ContentResolver
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.LiveData
import com.brivirel.coloring_book.analytics.event.ContentSharedEvent
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2
import com.brivirel.coloring_book.artwork.ArtworkBitmapLoader
import com.brivirel.coloring_book.cache.ImageFileChecker
import com.brivirel.coloring_book.cache.PerformanceChecker
import com.brivirel.coloring_book.cache.ProjectStorage
import com.brivirel.coloring_book.data.model.content.Image
import com.brivirel.coloring_book.edit.Colorizer
import com.brivirel.coloring_book.filter.item.FilterCatalog
import com.brivirel.coloring_book.image.repository.ImageRepository
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.l.api.NoNetworkException
import com.brivirel.coloring_book.storage.PageStorage
import com.brivirel.coloring_book.social.media.MediaSocialRepository
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import com.brivirel.coloring_book.ui.share_filters.ShareDataModel
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.mandala.coloring.book.R
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import timber.log.Timber
import java.io.File
import java.io.IOException

class ShareCreativityViewModel(
        prefsRepository: AppPreferences,
        connectivity: NetworkConnectivity,
        private val imagesRepository: ImageRepository,
        private val mediaRepository: MediaSocialRepository,
        private val imageFiles: PageStorage,
        private val imageFileOperations: ProjectStorage,
        performanceChecker: PerformanceChecker,
        private val imageChecker: ImageFileChecker,
        private val unlockedRemoteFeaturesStatusProvider: UnlockedRemoteFeaturesStatusProvider
) : ConnectivityViewModel(prefsRepository, connectivity) {

    /**
     * Shared by every chain here. renderSharingBitmap writes filter, filterId, opacity and image
     * into it, and the upload and analytics steps read them back afterwards.
     */
    private val shareHelper = ShareSessionState(performanceChecker)

    /**
     * Loading state used while the shared image is uploading to server
     */
    private val loadingState = SingleLiveEvent<Boolean>()
    /**
     * State used for error displaying
     */
    private val errorMessage = SingleLiveEvent<Int>()

    private val savedEvent = SingleLiveEvent<Void>()

    /**
     * Carries the saved image URI as a string after a gallery save, or an empty string when the
     * save failed.
     */
    private val galleryUriEvent = SingleLiveEvent<String>()

    private val savingState = SingleLiveEvent<Boolean>()

    private val completedEvent = SingleLiveEvent<Void>()

    /**
     * Cleared after a successful gallery save and set back to true when saving fails; nothing in
     * this class reads it.
     */
    var saveEnabled = true

    fun getLoading(): LiveData<Boolean> {
        return loadingState
    }

    fun getErrorMessage(): LiveData<Int> {
        return errorMessage
    }

    fun getSavedEvent(): LiveData<Void> {
        return savedEvent
    }

    fun getGalleryUri(): LiveData<String> {
        return galleryUriEvent
    }

    fun getCompletedEvent(): LiveData<Void> {
        return completedEvent
    }

    fun getSavingState(): LiveData<Boolean> {
        return savingState
    }

    fun retry() {
        start()
    }

    public override fun stop() {
        super.stop()
        Timber.d("stop")
    }

    /**
     * Reached only from the upload subscription on the main thread, so shareHelper.image is the
     * image the render step stored; completion fires last.
     */
    private fun onSaveFinished() {
        loadingState.postValue(false)
        prefsRepository.socialFeedLastNotification.set(System.currentTimeMillis())
        logInspireEvent(shareHelper.image)
        completedEvent.call()
    }

    /**
     * Loading is posted before the chain subscribes; showError or onSaveFinished clears it again.
     */
    fun startSharing(sharingRequests: ArtworkBitmapLoader, shareDataModel: ShareDataModel) {
        loadingState.postValue(true)
        uploadSharingRequest(sharingRequests, shareDataModel)
    }

    private fun uploadSharingRequest(artwork: ArtworkBitmapLoader, model: ShareDataModel) {
        // No watermark flag is passed, so shared uploads use the default false, unlike
        // saveToGallery.
        compositeDisposable.add(renderSharingBitmap(model, artwork)
                .map { bitmap -> imageFileOperations.createShareFile(bitmap) }
                .flatMapMaybe { file ->
                    val image = shareHelper.image ?: throw IOException("Image is null")
                    // A missing image becomes an IOException, which reaches showError and is shown
                    // as the generic error message.
                    uploadImage(image, file)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { onSaveFinished() },
                        Consumer { e -> showError(e) }))
    }

    fun saveToGallery(sharingRequests: ArtworkBitmapLoader, shareDataModel: ShareDataModel, contentResolver: ContentResolver) {
        // Watermark is drawn unless it is hidden, the user is premium or the feature was unlocked remotely
        val showWatermark = prefsRepository.isWatermarkHidden.get().not() && prefsRepository.isPremium.get().not() && unlockedRemoteFeaturesStatusProvider.watermarkFree().not()
        compositeDisposable.add(renderSharingBitmap(shareDataModel, sharingRequests, showWatermark)
                .map(BitmapSaver(contentResolver))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { uriString ->
                    val savedImageURI = Uri.parse(uriString)
                    Timber.d("Image($savedImageURI) saved in gallery")
                    galleryUriEvent.postValue(savedImageURI.toString())
                    // saveEnabled and savingState change together: false and true on success, true
                    // and false on failure.
                    saveEnabled = false
                    savingState.postValue(true)
                }, Consumer { throwable ->
                    saveEnabled = true
                    savingState.postValue(false)
                    Timber.e(throwable)
                    // An empty string is posted so galleryUri observers still receive an event
                    // when saving fails.
                    galleryUriEvent.postValue("")
                }))
    }

    private fun renderSharingBitmap(model: ShareDataModel, sharingRequests: ArtworkBitmapLoader, watermarked : Boolean = false): Flowable<Bitmap> {
        // Emits again each time the repository emits for this image id, and each emission renders
        // the bitmap anew.
        val bitmapSingle = imagesRepository.observeImage(model.imageId)
                .doOnNext(Consumer { image ->
                    shareHelper.filter = FilterCatalog.findByName(model.filterId)
                    shareHelper.filterId = model.filterId
                    shareHelper.opacity = model.vignette
                    shareHelper.image = image
                })
                .flatMapMaybe { shareHelper.createWatermarkedBitmapRequest(sharingRequests, 1024, shareHelper.filter, watermarked).subscribeOn(Colorizer.WORK_SCHEDULER) }
        return bitmapSingle
    }

    private fun showError(e: Throwable) {
        // Only NoNetworkException maps to the check-internet text; every other failure, including
        // the null-image IOException, shows the generic message.
        errorMessage.postValue(if (e is NoNetworkException) R.string.check_internet else R.string.something_went_wrong)
        loadingState.postValue(false)
        Timber.e(e)
    }

    private fun logInspireEvent(image: Image?) {
        if (image != null) {
            val filterId = shareHelper.filterId
            // A vignette counts as selected only when opacity is above zero: 0f gives false, 0.4f
            // gives true.
            val selectedVignette = shareHelper.opacity > 0f
            AnalyticsTracker2.track(ContentSharedEvent("Inspire", image, selectedVignette, filterId))
        }
    }

    /**
     * Maps 0 to "brivirel", 1 to "imported" and 2 to "mandala". Any other value falls back to
     * "brivirel".
     */
    private fun getImageTypeName(i: Int): String {
        var result = "brivirel"
        when (i) {
            0 -> result = "brivirel"
            1 -> result = "imported"
            2 -> result = "mandala"
        }
        return result
    }

    /**
     * Only "imported" and "mandala" have a source file. "brivirel" yields null, which skips the file
     * upload.
     */
    private fun getImageFile(imageId: String, imageType: String): File? {
        var file: File? = null
        when (imageType) {
            "imported" -> file = imageFiles.getFilterOriginalFile(imageId)
            "mandala" -> file = imageFiles.getCircuitFile(imageId)
        }
        return file
    }

    private fun uploadImage(image: Image, file: File): Maybe<Int> {
        var parentId: String? = image.parentId

        // TextUtils.isEmpty covers both null and empty, so an image with no parent id falls back
        // to its own id, e.g. "abc".
        if (TextUtils.isEmpty(parentId)) {
            parentId = image.id
        }
        val imageType = getImageTypeName(image.imageType)
        // The file lookup uses the parent id, so derived images share their parent's source file.
        val imageFile = getImageFile(parentId!!, imageType)

        // True when the source file is on disk or the checker reports a background; a "brivirel"
        // image has no file, so only the checker decides.
        val hasBackground = imageFile != null && imageFile!!.exists() || imageChecker.hasBackgroundFile(parentId)

        // An existing source file is uploaded first and the media is linked to its content id
        return if (imageFile != null && imageFile!!.exists()) {
            // The content id returned by uploadFile becomes the parent id for the media upload,
            // and hasBackground is passed as true.
            mediaRepository.uploadFile(imageFile, imageType).flatMap(Function { contentId -> mediaRepository.uploadMedia(file, contentId, imageType, true) })
        } else {
            // Without a source file, the media is linked directly to the parent id with the
            // computed background flag.
            mediaRepository.uploadMedia(file, parentId, imageType, hasBackground)
        }
    }

    companion object {
    }
}
