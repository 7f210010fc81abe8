/*
 * Loads one category's content for the gallery screen and exposes it as two LiveData streams.
 * categoryId carries the category's localized title despite its name, and getImages carries the
 * list of gallery items. Work runs on the io scheduler, results are posted on the main thread, and
 * subscriptions are kept in the inherited compositeDisposable.
 */
package com.brivirel.coloring_book.ui.gallery

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brivirel.coloring_book.analytics.InterstitialAdController
import com.brivirel.coloring_book.consent.gate.DelegatingFlags
import com.brivirel.coloring_book.data.model.content.Category
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.data.content.ContentLoader
import com.brivirel.coloring_book.ui.common.GalleryViewModel as ContentViewModel
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class GalleryViewModel(
    prefsRepository: AppPreferences,
    connectivity: NetworkConnectivity,
    contentRepository: ContentLoader,
    mandalaTapCounter: DelegatingFlags,
    unlockedRemoteFeaturesStatusProvider: UnlockedRemoteFeaturesStatusProvider
) : ContentViewModel(prefsRepository, connectivity, contentRepository, mandalaTapCounter, unlockedRemoteFeaturesStatusProvider) {
    private val categoryIdEvent: SingleLiveEvent<String> =
        SingleLiveEvent()
    private val imagesData: MutableLiveData<List<GalleryItem>> =
        MutableLiveData()

    fun loadCategory(idCategory: String) {
        // Each call adds a new subscription without cancelling earlier ones, so overlapping loads
        // both post and the one finishing last sets the final values.
        compositeDisposable.add(contentRepository.getCategory(idCategory)
            .subscribeOn(Schedulers.io())
            .map<GalleryCategoryModel>(Function<Category, GalleryCategoryModel>({ category ->
                createCategoryModel(category, isPremium)
            }))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { categoryModel ->
                    categoryIdEvent.setValue(categoryModel.localizedTitle)
                    imagesData.setValue(categoryModel.imageModels)
                },
                ErrorLogger
            ))
        // This check runs right away, whether or not the category later loads, and compares only
        // the requested id.
        if (idCategory == "1") {
            InterstitialAdController.trackNewCategoryTap()
        }
    }

    val categoryId: LiveData<String>
        get() { return categoryIdEvent }

    fun getImages(): LiveData<List<GalleryItem>> {
        return imagesData
    }

    /**
     * Failures are logged and nothing is posted, so both LiveData streams keep their previous
     * values.
     */
    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            Timber.e(throwable)
        }
    }
}
