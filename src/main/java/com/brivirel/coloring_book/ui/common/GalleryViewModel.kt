/*
 * Gallery base view model that turns image, promo and end-of-list clicks into one-shot events for
 * the screen. The chosen event depends on premium state, the image's flags and preference values.
 * isPremium is filled from the premium preference stream once start subscribes, and setPremium can
 * overwrite it. Until then it is false, so clicks handled before start are treated as non-premium.
 * Each event is sent with LiveData.postValue and delivered later on the main thread. The class
 * also builds category models for the gallery list and may append a premium item to a category.
 */
package com.brivirel.coloring_book.ui.common

import androidx.lifecycle.LiveData
import com.brivirel.coloring_book.ads.tapcounter.MandalaTapCounter
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.data.model.content.Category
import com.brivirel.coloring_book.data.content.ContentLoader
import com.brivirel.coloring_book.ui.gallery.GalleryCategoryModel
import com.brivirel.coloring_book.ui.gallery.GalleryImageModel
import com.brivirel.coloring_book.ui.gallery.GalleryItem
import com.brivirel.coloring_book.ui.gallery.ImageClickEvent
import com.brivirel.coloring_book.ui.gallery.PremiumItem
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

open class GalleryViewModel protected constructor(
    prefsRepository: AppPreferences,
    connectivity: NetworkConnectivity,
    protected val contentRepository: ContentLoader,
    private val mandalaTapCounter: MandalaTapCounter,
    private val unlockedRemoteFeaturesStatusProvider: UnlockedRemoteFeaturesStatusProvider
) : ConnectivityViewModel(prefsRepository, connectivity) {


    
    /**
     * Image id and category title for modified images, which are the only clicks postImageClick
     * routes here.
     */
    private val lockedImageClicks = SingleLiveEvent<Pair<String, String?>>()
    /**
     * Image id and category title for every other click routed through postImageClick.
     */
    private val freeImageClicks = SingleLiveEvent<Pair<String, String?>>()
    /**
     * Image id with true when an unlocked image has no rewarded type and the free-for-rewarded
     * preference is on; false when a locked image has rewarded type 0.
     */
    private val freeImageAvailability = SingleLiveEvent<Pair<String, Boolean>>()
    /**
     * Event names, which postEvent suppresses for premium users.
     */
    private val events = SingleLiveEvent<String>()
    private val categoryClicks = SingleLiveEvent<String>()

    private val importSource = SingleLiveEvent<String>()

    /**
     * Latest premium value from the preference stream, exposed to the screen through getPremium.
     */
    private val premiumState = SingleLiveEvent<Boolean>()

    protected var isPremium: Boolean = false
        private set

    private fun observePremium(): Observable<Boolean> {
        return prefsRepository.isPremium.asObservable()
    }

    /**
     * The stream is subscribed on the io scheduler with no observeOn, so isPremium is written from
     * that thread. The subscription lives in compositeDisposable, so after the default stop clears
     * it, premium updates stop until start runs again.
     */
    override fun start() {
        super.start()
        compositeDisposable.add(
            observePremium().subscribeOn(Schedulers.io())
                .subscribe { isPurchased: Boolean ->
                    premiumState.postValue(isPurchased)
                    isPremium = isPurchased
                })
    }


    /**
     * A PromoItem posts its source to categoryClicks only when remote free mandala is off, the
     * user is not premium, freeMandalaPos is 0 and tap-counter flag 0 is set. Otherwise the
     * PromoItem's source goes to importSource. Other markers post nothing in either case.
     */
    fun onItemSelected(model: Marker) {
        val premMandala: Boolean = prefsRepository.freeMandalaPos.get() == 0
        if ((!unlockedRemoteFeaturesStatusProvider.createMandalaFree() && !isPremium && premMandala && mandalaTapCounter.isFlagSet(0)))
        {

            if (model is PromoItem) {
                categoryClicks.postValue((model).source)
            }
        } else if (model is PromoItem) {
            setImportSource((model).source)
        }
    }

    /**
     * Clicks on images not yet loaded are ignored, and a marker that is not an ImageClickEvent
     * posts "Gallery End" unless the user is premium. Example: a non-premium user taps an
     * unmodified, unlocked image with rewardedType 0 while isFreeImagesForRewarded is true; this
     * yields (id, true) on freeImageAvailability.
     */
    fun onClick(clickModel: Marker) {
        if (clickModel is ImageClickEvent) {
            if (!clickModel.isImageLoaded) {
                return
            }

            val imageId = clickModel.imageId

            Timber.d("Image (id=%s) clicked", imageId)

            val colored = clickModel.isUnlocked
            val categoryTitle: String? = clickModel.categoryTitle
            if (isPremium || clickModel.isModified) {
                postImageClick(clickModel, imageId, categoryTitle)
            } else {
                handleImageClick(colored, clickModel, imageId, categoryTitle)
            }
        } else {
            postEvent("Gallery End")
        }
    }


    /**
     * colored carries isUnlocked, and categoryId receives the category title. An unlocked image
     * goes to handleFreeImage, a locked image with a nonzero rewarded type goes straight to
     * postImageClick, and a locked image with type 0 posts (id, false).
     */
    private fun handleImageClick(
        colored: Boolean,
        clickModel: ImageClickEvent,
        imageId: String,
        categoryId: String?
    ) {
        if (colored) {
            handleFreeImage(clickModel, imageId)
        } else if (clickModel.rewardedType != 0) {
            postImageClick(clickModel, imageId, categoryId)
        } else {
            freeImageAvailability.postValue(Pair(imageId, false))
        }
    }

    private fun handleFreeImage(clickModel: ImageClickEvent, imageId: String) {
        // A nonzero rewardedType means the image has a rewarded type; the free-for-rewarded path
        // applies only when it is 0.
        val isProvideVideo = clickModel.rewardedType != 0
        val freeImagesForRewarded: Boolean =
            prefsRepository.isFreeImagesForRewarded.get()
        val categoryTitle: String? = clickModel.categoryTitle
        if (freeImagesForRewarded && !isProvideVideo) {
            freeImageAvailability.postValue(Pair(imageId, true))
        } else {
            postImageClick(clickModel, imageId, categoryTitle)
        }
    }

    /**
     * On the non-premium paths isModified is already false, so those clicks all land in
     * freeImageClicks. lockedImageClicks is reached only from onClick's premium-or-modified
     * branch.
     */
    private fun postImageClick(clickModel: ImageClickEvent, imageId: String, categoryTitle: String?) {
        if (clickModel.isModified) {
            lockedImageClicks.postValue(Pair(imageId, categoryTitle))
        } else {
            freeImageClicks.postValue(Pair(imageId, categoryTitle))
        }
    }

    fun postEvent(event: String) {
        if (!isPremium) {
            events.postValue(event)
        }
    }


    fun getPremium(): LiveData<Boolean> {
        return premiumState
    }

    /**
     * This changes only the field: premiumState is not posted, and the next value from the
     * preference stream overwrites it.
     */
    protected fun setPremium(value: Boolean) {
        isPremium = value
    }

    fun getEvents(): LiveData<String> {
        return events
    }

    fun getFreeImageAvailability(): LiveData<Pair<String, Boolean>> {
        return freeImageAvailability
    }

    fun setImportSource(source: String) {
        importSource.postValue(source)
    }

    fun getCategoryClicks(): LiveData<String> {
        return categoryClicks
    }

    fun getFreeImageClicks(): LiveData<Pair<String, String?>> {
        return freeImageClicks
    }


    fun getLockedImageClicks(): LiveData<Pair<String, String?>> {
        return lockedImageClicks
    }

    fun getImportSource(): SingleLiveEvent<String> {
        return importSource
    }

    /**
     * Example: a category with 3 picture ids and a non-premium user gets 4 items, with the
     * PremiumItem last. An empty category, or any category for a premium user, gets the
     * PremiumItem only when its id is "8". The capacity of size + 1 leaves room for that extra
     * item. The isPremium parameter shadows the field.
     */
    protected fun createCategoryModel(
        category: Category, isPremium: Boolean
    ): GalleryCategoryModel {

        val pictureIds = category.picturesIds
        val items: MutableList<GalleryItem> = ArrayList(pictureIds.size + 1)

        //добавляем GalleryImageModel
        for (id in pictureIds) {
            items.add(GalleryImageModel(id, category))
        }

        //добавляем PremiumItem
        if ("8" == category.id || (items.isNotEmpty() && !isPremium)) {
            items.add(PremiumItem())
        }

        return GalleryCategoryModel(category, items)
    }

}
