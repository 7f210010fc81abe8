/*
 * Holds the state of the share filter screen: the list of selectable filters, the chosen filter,
 * the vignette setting, and the premium and purchase prompts. Each is exposed as read-only
 * LiveData backed by a private mutable source. On construction it loads the lookup bitmap into the
 * shared FilterCatalog, publishes the filter list for display and starts following the premium
 * preference, and onCleared recycles that bitmap. selectFilter turns an id from the list into a
 * filter item and a title resource, and falls back to the empty filter when the id is unknown.
 */
package com.brivirel.coloring_book.ui.share_filters

import android.content.res.Resources
import android.graphics.BitmapFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.filter.item.FilterCatalog
import com.brivirel.coloring_book.filter.item.FilterItem
import com.brivirel.coloring_book.photoimport.style.FilterModel
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.mandala.coloring.book.R
import io.reactivex.schedulers.Schedulers

/**
 * resources is used in init to decode the lookup bitmap and to resolve filter titles into strings.
 */
class ShareFiltersViewModel(
    private val resources: Resources,
    prefsRepository: AppPreferences,
    connectivity: NetworkConnectivity
) : ShareFilterBaseViewModel(prefsRepository, connectivity) {

    //region live data

    val filterLiveData: LiveData<FilterItem<*>>
        get() = _filterLiveData
    /**
     * Filled by selectFilter and holds nothing until the first selection.
     */
    private val _filterLiveData: MutableLiveData<FilterItem<*>> = MutableLiveData()

    val positionLiveData: LiveData<Int>
        get() = _positionLiveData
    /**
     * Carries the string resource of the selected filter's title, not a list index.
     */
    private val _positionLiveData: MutableLiveData<Int> = MutableLiveData()

    val shareFilterModelsLiveData: LiveData<List<FilterModel>>
        get() = _shareFilterModelsLiveData
    /**
     * Set once in init from shareFilterModels.
     */
    private val _shareFilterModelsLiveData: MutableLiveData<List<FilterModel>> = MutableLiveData()

    //endregion

    val vignette: LiveData<Pair<Boolean, Int>>
    /**
     * Holds the override flag and the radius in the order that setVignette receives them.
     */
    private val vignetteSource = MutableLiveData<Pair<Boolean, Int>>()

    //region premium

    val premiumPrompt: LiveData<Boolean>
    /**
     * Fed in init with each distinct change of the premium preference.
     */
    private val premiumSource = SingleLiveEvent<Boolean>()

    val purchasePrompt: LiveData<Boolean>
    private val purchaseSource = SingleLiveEvent<Boolean>()

    /** Emits a purchase prompt event */
    fun requestPurchase() {
        purchaseSource.setValue(true)
    }

    fun isPremium(): Boolean {
        // Reads the stored flag directly each time it is called and does not depend on
        // premiumPrompt having emitted.
        return prefsRepository.isPremium().get()
    }

    //endregion

    //region filters

    private object FilterModelsFactory : () -> List<ShareFilterModel> {
        /**
         * Ids run from 0 to 16 in list order, and selectFilter matches on them. Ids 3, 6, 9 and 16
         * are the premium ones. Every invoke calls the FilterCatalog creators again and produces
         * new filter objects.
         */
        override fun invoke() = listOf(
            ShareFilterModel(
                filter = FilterCatalog.createEmptyFilter(),
                title = R.string.share_filter_none,
                iconRes = R.drawable.ic_filter_empty,
                id = 0,
                premium = false
            ),
            ShareFilterModel(
                filter = FilterCatalog.createContrastFilter(),
                title = R.string.share_filter_contrast,
                iconRes = R.drawable.ic_filter_contrast,
                id = 1,
                premium = false
            ),
            ShareFilterModel(
                filter = FilterCatalog.createColorInvertFilter(),
                title = R.string.share_filter_color_invert,
                iconRes = R.drawable.ic_filter_color_invert,
                id = 2,
                premium = false
            ),
            ShareFilterModel(
                filter = FilterCatalog.createPixelationFilter(),
                title = R.string.share_filter_pixelation,
                iconRes = R.drawable.ic_filter_pixelation,
                id = 3,
                premium = true
            ),
            ShareFilterModel(
                filter = FilterCatalog.createMagmaFilter(),
                title = R.string.share_filter_magma,
                iconRes = R.drawable.ic_filter_magma,
                id = 4,
                premium = false
            ),
            ShareFilterModel(
                filter = FilterCatalog.createSepiaFilter(),
                title = R.string.share_filter_sepia,
                iconRes = R.drawable.ic_filter_sepia,
                id = 5,
                premium = false
            ),
            ShareFilterModel(
                filter = FilterCatalog.createCgaColorspaceFilter(),
                title = R.string.share_filter_cga_color_space,
                iconRes = R.drawable.ic_filter_cga,
                id = 6,
                premium = true
            ),
            ShareFilterModel(
                filter = FilterCatalog.createSwirlFilter(),
                title = R.string.share_filter_swirl,
                iconRes = R.drawable.ic_filter_swirl,
                id = 7,
                premium = false
            ),
            ShareFilterModel(
                filter = FilterCatalog.createSmoothFilter(),
                title = R.string.share_filter_smooth,
                iconRes = R.drawable.ic_filter_smooth,
                id = 8,
                premium = false
            ),
            ShareFilterModel(
                filter = FilterCatalog.createConvolution3x3Filter(),
                title = R.string.share_filter_convolution_3x3,
                iconRes = R.drawable.ic_filter_convolution,
                id = 9,
                premium = true
            ),
            ShareFilterModel(
                filter = FilterCatalog.createHazeFilter(),
                title = R.string.share_filter_haze,
                iconRes = R.drawable.ic_filter_haze,
                id = 10,
                premium = false
            ),
            ShareFilterModel(
                filter = FilterCatalog.createOilPaintFilter(),
                title = R.string.share_filter_oil_paint,
                iconRes = R.drawable.ic_filter_oilpaint,
                id = 11,
                premium = false
            ),
            ShareFilterModel(
                filter = FilterCatalog.createGrayscaleFilter(),
                title = R.string.share_filter_grayscale,
                iconRes = R.drawable.ic_filter_grayscale,
                id = 12,
                premium = false
            ),
            ShareFilterModel(
                filter = FilterCatalog.createGammaFilter(),
                title = R.string.share_filter_gamma,
                iconRes = R.drawable.ic_filter_gamma,
                id = 13,
                premium = false
            ),
            ShareFilterModel(
                filter = FilterCatalog.createLaplacianFilter(),
                title = R.string.share_filter_laplacian,
                iconRes = R.drawable.ic_filter_laplacian,
                id = 14,
                premium = false
            ),
            ShareFilterModel(
                filter = FilterCatalog.createFalseColorFilter(),
                title = R.string.share_filter_false_color,
                iconRes = R.drawable.ic_filter_false_color,
                id = 15,
                premium = false
            ),
            ShareFilterModel(
                filter = FilterCatalog.createLookupFilter(),
                title = R.string.share_filter_false_lookup,
                iconRes = R.drawable.ic_filter_lookup,
                id = 16,
                premium = true
            )
        )
    }

    /**
     * The first access happens in init, so the list is built once per view model, and selectFilter
     * always returns these same filter instances.
     */
    private val shareFilterModels by lazy { FilterModelsFactory() }

    //endregion

    init {
        // These vals have no initializer where they are declared, so they must be assigned here
        // before the constructor finishes.
        vignette = vignetteSource
        premiumPrompt = premiumSource
        purchasePrompt = purchaseSource

        // Stored as shared state on FilterCatalog rather than in this view model, which is why
        // onCleared has to release it.
        FilterCatalog.lookupBitmap =
            BitmapFactory.decodeResource(resources, R.drawable.lookup_amatorka)

        // The title resource is resolved to text here, and the last two arguments are false for
        // every entry; for example, id 3 becomes FilterModel(3, its icon, the pixelation title
        // text, true, false, false).
        _shareFilterModelsLiveData.setValue(shareFilterModels.map {
            FilterModel(
                it.id,
                it.iconRes,
                resources.getString(it.title),
                it.premium,
                false,
                false
            )
        })

        // The subscription runs on the io scheduler, so postValue hands each value over to the
        // main thread. distinctUntilChanged drops repeats, so the preference reporting true twice
        // in a row gives only one prompt.
        viewModelDisposable.add(
            prefsRepository.isPremium().asObservable()
                .subscribeOn(Schedulers.io())
                .distinctUntilChanged()
                .subscribe {
                    premiumSource.postValue(it)
                }
        )
    }

    override fun onCleared() {
        // Releases the bitmap decoded in init and clears the shared field, so it holds null rather
        // than a recycled bitmap.
        FilterCatalog.lookupBitmap?.recycle()
        FilterCatalog.lookupBitmap = null

        super.onCleared()
    }

    /**
     * Selects a FilterItem by its ID.
     * @param position a filter ID
     */
    fun selectFilter(position: Int) {
        // Select the filter
        val filterModel = shareFilterModels.find { it.id == position }
        // An id with no match, such as -1 or 17, publishes a new empty filter and the none title.
        // The filter is published before the title.
        _filterLiveData.setValue(filterModel?.filter ?: FilterCatalog.createEmptyFilter())
        _positionLiveData.setValue(filterModel?.title ?: R.string.share_filter_none)
    }

    /**
     * Publishes the vignette state.
     * @param shouldOverride the vignette flag
     * @param radius the vignette value
     */
    fun setVignette(shouldOverride: Boolean, radius: Int) {
        // The pair is published exactly as given, and the radius is not checked or clamped here.
        vignetteSource.setValue(Pair(shouldOverride, radius))
    }
}
