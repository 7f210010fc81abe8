/*
 * Drives the photo-import style screen: it builds and caches the filter lists for the two tabs,
 * tracks premium status per tab, and publishes UI state through LiveData. Selecting a tab feeds
 * tabSubject, whose key is mapped to a FeatureUnlocker stream that posts into premiumState, which
 * isPremium and applyFilter then read. Applying a filter either sets the selected id at once or
 * loads a bitmap on the io scheduler and posts it, or the failure, back. Eight filter parameters
 * live in AppPreferences; saveParams snapshots them so hasFilterChanged can compare against them
 * and restoreParams can roll them back, so saveParams has to run first.
 */
package com.brivirel.coloring_book.photoimport.style

import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Build
import android.util.Pair
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel
import com.brivirel.coloring_book.unlock.UnlockPrefsHelper
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.mandala.coloring.book.R
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

class StyleViewModel(
    private val prefsRepository: AppPreferences,
    private val resources: Resources,
    private val unlockedRemoteFeaturesStatusProvider: UnlockedRemoteFeaturesStatusProvider
) : AdsAwareViewModel() {
    /**
     * Filled only by the tab subscription in init through postValue, so it stays null until the
     * first unlock status arrives; isPremium treats that null as not premium.
     */
    private val premiumState = MutableLiveData<Boolean>()
    /**
     * Set by applyFilter to true only when the user is not premium, the filter is premium, its id
     * is not in the unlocked-filters pref and the remote provider does not make import filters
     * free.
     */
    private val unlockState = MutableLiveData<Boolean>()
    /**
     * Set only for filters that need no caching; cached filters report through importedBitmap or
     * failedFilter instead.
     */
    private val selectedFilterId = MutableLiveData<Int>()
    private val panelVisibility = MutableLiveData<PanelVisibility>()
    /**
     * Pairs the filter id with its loaded bitmap so observers can tell which request the bitmap
     * belongs to.
     */
    private val importedBitmap = MutableLiveData<Pair<Int, Bitmap>>()
    /**
     * Holds the id of a filter whose load threw or returned a false success flag.
     */
    private val failedFilter = MutableLiveData<Int>()

    /**
     * Starts at tab 0, so the subscription in init gets the modify key's unlock status right away,
     * before any selectTab call.
     */
    private val tabSubject = BehaviorSubject.createDefault(0)

    /**
     * Built on the first request for the tab and reused afterwards; getFiltersForTab hands out
     * these same list instances every time.
     */
    private var basicFilters: MutableList<FilterModel>? = null
    private var stylizeFilters: MutableList<FilterModel>? = null

    /**
     * Snapshot taken by saveParams; every field starts at 0, so calling restoreParams before any
     * saveParams writes zeros into all eight prefs.
     */
    private var savedKMeansFilter = 0
    private var savedPotraceFilter = 0
    private var savedPotraceBlur = 0
    private var savedTriangleFilter = 0
    private var savedStylizeFilter = 0
    private var savedPotraceSketchBlur = 0
    private var savedPotraceSketch = 0
    private var savedKMeansSketch = 0

    /**
     * Each getter and setter below reads or writes one AppPreferences parameter directly; this
     * class holds no copy of the values apart from the saved snapshot.
     */
    private fun getKMeansSketch(): Int = prefsRepository.kMeansSmartSketchFilterParam.get()

    fun getPotraceSketchBlur(): Int = prefsRepository.potraceSmartSketchFilterBlurParam.get()

    fun getPotrace(): Int = prefsRepository.potraceFilterParam.get()

    fun getTriangle(): Int = prefsRepository.triangleFilterParam.get()

    fun getStylize(): Int = prefsRepository.stylizeFilterParam.get()

    fun getPotraceBlur(): Int = prefsRepository.potraceFilterBlurParam.get()

    fun getKMeansFilter(): Int = prefsRepository.kMeansFilterParam.get()

    fun getPotraceSketch(): Int = prefsRepository.potraceSmartSketchFilterParam.get()

    fun setKMeansFilter(value: Int) = prefsRepository.kMeansFilterParam.set(value)

    fun setPotrace(value: Int) = prefsRepository.potraceFilterParam.set(value)

    fun setTriangle(value: Int) = prefsRepository.triangleFilterParam.set(value)

    fun setPotraceBlur(value: Int) = prefsRepository.potraceFilterBlurParam.set(value)

    fun setPotraceSketchBlur(value: Int) =
        prefsRepository.potraceSmartSketchFilterBlurParam.set(value)

    fun setStylize(value: Int) = prefsRepository.stylizeFilterParam.set(value)

    fun setPotraceSketch(value: Int) = prefsRepository.potraceSmartSketchFilterParam.set(value)

    private fun setKMeansSketch(value: Int) = prefsRepository.kMeansSmartSketchFilterParam.set(value)

    /**
     * hasFilterChanged and restoreParams both work against this snapshot, so it has to be taken
     * before their answers mean anything.
     */
    fun saveParams() {
        savedKMeansFilter = getKMeansFilter()
        savedPotraceFilter = getPotrace()
        savedPotraceBlur = getPotraceBlur()
        savedTriangleFilter = getTriangle()
        savedStylizeFilter = getStylize()
        savedPotraceSketchBlur = getPotraceSketchBlur()
        savedPotraceSketch = getPotraceSketch()
        savedKMeansSketch = getKMeansSketch()
    }

    /**
     * Writes the snapshot back into every parameter; each call touches its own pref, so the order
     * of the writes has no effect on the result.
     */
    fun restoreParams() {
        setKMeansFilter(savedKMeansFilter)
        setPotraceBlur(savedPotraceBlur)
        setPotrace(savedPotraceFilter)
        setTriangle(savedTriangleFilter)
        setStylize(savedStylizeFilter)
        setPotraceSketchBlur(savedPotraceSketchBlur)
        setPotraceSketch(savedPotraceSketch)
        setKMeansSketch(savedKMeansSketch)
    }

    /**
     * Returns true when any of the eight current values differs from its snapshot; the three
     * clauses only group the checks. Example: saved potrace blur 2, current 3, all others equal,
     * so the first clause alone yields true.
     */
    fun hasFilterChanged(): Boolean {
        val kMeansFilter = getKMeansFilter()
        val potrace = getPotrace()
        val potraceBlur = getPotraceBlur()
        val stylizeFilter = getStylize()
        val triangleFilter = getTriangle()
        val potraceSketch = getPotraceSketch()
        val potraceSketchBlur = getPotraceSketchBlur()
        val kMeansSketch = getKMeansSketch()

        return !(potraceBlur == savedPotraceBlur && potrace == savedPotraceFilter) ||
                !(kMeansFilter == savedKMeansFilter && stylizeFilter == savedStylizeFilter && triangleFilter == savedTriangleFilter) ||
                !(potraceSketch == savedPotraceSketch && potraceSketchBlur == savedPotraceSketchBlur && kMeansSketch == savedKMeansSketch)
    }

    fun getPremiumState(): LiveData<Boolean> = premiumState

    fun getUnlockState(): LiveData<Boolean> = unlockState

    fun getSelectedFilterId(): LiveData<Int> = selectedFilterId

    fun getPanelVisibility(): LiveData<PanelVisibility> = panelVisibility

    fun getImportedBitmap(): LiveData<Pair<Int, Bitmap>> = importedBitmap

    fun getFailedFilterEvent(): LiveData<Int> = failedFilter

    /**
     * The init pipeline picks this up, maps the tab to a key and starts observing that key's
     * unlock status.
     */
    fun selectTab(tab: Int) {
        tabSubject.onNext(tab)
    }

    /**
     * Tab 0 gives the basic list and 1 the stylize list; any other value, such as 5 or -1, falls
     * back to the basic list.
     */
    fun getFiltersForTab(tab: Int): List<FilterModel> {
        return when (tab) {
            0 -> buildBasicFilters()
            1 -> buildStylizeFilters()
            else -> buildBasicFilters()
        }
    }

    /**
     * Must stay below the tabSubject declaration, because Kotlin runs property initializers and
     * init blocks top to bottom and the subject would otherwise not exist yet. Each tab emission
     * becomes a filter key and then a FeatureUnlocker Flowable for that key, whose booleans are
     * posted into premiumState; errors are only logged.
     */
    init {
        viewModelDisposable.add(
            tabSubject.map(FilterTabKeyMapper)
                .toFlowable(BackpressureStrategy.LATEST)
                .flatMap(UnlockStatusMapper)
                .subscribe(
                    Consumer<Boolean> { premiumState.postValue(it) },
                    ErrorLogger
                )
        )
    }

    /**
     * The lock flag is published whatever happens next: the filter is still loaded or selected
     * when the flag is true, so any blocking is left to the observers of unlockState.
     */
    fun applyFilter(filterModel: FilterModel) {
        // Example: user not premium, filter premium, id 12 not in unlockedFiltersImport, remote
        // filters not free, so the flag is true; any one of these conditions failing makes it
        // false.
        val isUnlocked = !isPremium() && filterModel.isPremium &&
                !UnlockPrefsHelper.isFeatureUnlocked(
                    prefsRepository.unlockedFiltersImport,
                    filterModel.id.toString()
                ) &&
                !unlockedRemoteFeaturesStatusProvider.filtersImportFree()

        // setValue must be called on the main thread, so applyFilter has to be called from it as
        // well.
        unlockState.setValue(isUnlocked)

        // Filters that need caching go through the async load and leave selectedFilterId untouched
        // here.
        if (filterModel.isNeedToCache) {
            loadFilterAsync(filterModel.id)
        } else {
            selectedFilterId.setValue(filterModel.id)
        }
    }

    /**
     * Reads the last value delivered; null before the first emission counts as false, and a
     * postValue still pending is not yet visible here.
     */
    fun isPremium() = premiumState.value == true

    /**
     * Runs ApplyBitmapTask on the io scheduler; its true result is discarded and nothing is
     * reported back to the UI, and the subscription is kept in viewModelDisposable.
     */
    fun applyBitmapAsync(tab: Int, bitmap: Bitmap) {
        viewModelDisposable.add(
            Completable.fromCallable(ApplyBitmapTask(tab, bitmap))
                .subscribeOn(Schedulers.io())
                .subscribe()
        )
    }

    /**
     * Picks one of six panels by argument position, with exactly one VISIBLE per matched case. The
     * cases do not overlap: 6 is low poly, 8..33 covers every stylize filter except the original,
     * 34 is style, 35 is smart sketch, and 36 and 37 share the print layout. Ids such as 0, 1, 2,
     * 3 and 5 fall to else and hide all panels.
     */
    fun updateVisibility(filterId: Int) {
        val panelData: PanelVisibility
        when (filterId) {
            FILTER_ID_LOW_POLY -> panelData = PanelVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE)
            in 8..33 -> panelData = PanelVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE)
            FILTER_ID_STYLE -> panelData = PanelVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE)
            FILTER_ID_PRINT, 37 -> panelData = PanelVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE)
            FILTER_ID_SMART_SKETCH -> panelData = PanelVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE)
            else -> panelData = PanelVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE)
        }
        // Uses setValue, so this must run on the main thread.
        panelVisibility.setValue(panelData)
    }

    /**
     * The load runs on io and no observeOn follows, so both callbacks run on a background thread,
     * which is why they use postValue rather than setValue.
     */
    private fun loadFilterAsync(filterId: Int) {
        viewModelDisposable.add(
            Maybe.fromCallable(LoadFilterTask(filterId))
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer<kotlin.Pair<Boolean, Bitmap?>> { bitmapResult ->
                    handleImportResult(bitmapResult, filterId)
                }, Consumer<Throwable> {
                    // An exception from LoadFilterTask is reported to the UI the same way as a
                    // false success flag, and it is also logged.
                    failedFilter.postValue(filterId)
                    Timber.e(it)
                })
        )
    }

    /**
     * A true flag with a null bitmap posts nothing, so neither importedBitmap nor failedFilter
     * fires for that request.
     */
    private fun handleImportResult(imageData: kotlin.Pair<Boolean, Bitmap?>, filterId: Int) {
        if (imageData.first) {
            imageData.second?.let { bitmap ->
                importedBitmap.postValue(Pair(filterId, bitmap))
            }
        } else {
            failedFilter.postValue(filterId)
        }
    }

    /**
     * Built on the first call and cached. It holds nine entries on API 24 and newer and eight
     * below, and ids 1 and 2 come last, so the list is not ordered by id.
     */
    private fun buildBasicFilters(): List<FilterModel> {
        if (basicFilters == null) {
            basicFilters = ArrayList()

            basicFilters?.add(
                FilterModel(
                    0,
                    R.drawable.ic_style_preview_original,
                    resources.getString(R.string.filter_original),
                    false,
                    false,
                    false
                )
            )

            // Below API 24 low poly is left out, so its id never appears in the basic list there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                basicFilters?.add(
                    FilterModel(
                        FILTER_ID_LOW_POLY,
                        R.drawable.ic_style_preview_lowpoly,
                        resources.getString(R.string.filter_low_poly),
                        false,
                        true,
                        true
                    )
                )
            }

            basicFilters?.add(
                FilterModel(
                    FILTER_ID_SKETCH,
                    R.drawable.ic_style_preview_skech,
                    resources.getString(R.string.filter_sketch),
                    false,
                    false,
                    false
                )
            )

            basicFilters?.add(
                FilterModel(
                    FILTER_ID_IMPROVED_SKETCH,
                    R.drawable.ic_style_preview_bold_skech,
                    resources.getString(R.string.filter_bold_sketch),
                    false,
                    true,
                    false
                )
            )
            basicFilters?.add(
                FilterModel(
                    FILTER_ID_SMART_SKETCH,
                    R.drawable.ic_style_preview_smart_skech,
                    resources.getString(R.string.filter_smart_sketch),
                    true,
                    true,
                    true
                )
            )

            basicFilters?.add(
                FilterModel(
                    FILTER_ID_PRINT,
                    R.drawable.ic_style_preview_poster,
                    resources.getString(R.string.filter_poster),
                    true,
                    true,
                    true
                )
            )

            basicFilters?.add(
                FilterModel(
                    FILTER_ID_STYLE,
                    R.drawable.ic_style_preview_limited_color,
                    resources.getString(R.string.filter_discoloration),
                    true,
                    true,
                    true
                )
            )

            basicFilters?.add(
                FilterModel(
                    1,
                    R.drawable.ic_style_preview_light,
                    resources.getString(R.string.filter_light),
                    true,
                    false,
                    false
                )
            )

            basicFilters?.add(
                FilterModel(
                    2,
                    R.drawable.ic_style_preview_dark,
                    resources.getString(R.string.filter_dark),
                    true,
                    false,
                    false
                )
            )
        }
        // The list was assigned above, so the emptyList fallback only satisfies the nullable type.
        return basicFilters ?: emptyList()
    }

    /**
     * Twenty entries: the original (id 0) plus nineteen stylize ids, all inside 8..33, so
     * updateVisibility shows the fifth panel for each of them; an id added outside that range
     * would get no panel.
     */
    private fun buildStylizeFilters(): List<FilterModel> {
        if (stylizeFilters == null) {
            stylizeFilters = ArrayList()

            stylizeFilters?.add(
                FilterModel(
                    0,
                    R.drawable.ic_style_preview_original,
                    resources.getString(R.string.filter_original),
                    false,
                    false,
                    false
                )
            )

            stylizeFilters?.add(
                FilterModel(
                    8,
                    R.drawable.ic_style_preview_0,
                    resources.getString(R.string.filter_stylize0),
                    false,
                    true,
                    true
                )
            )

            stylizeFilters?.add(
                FilterModel(
                    10,
                    R.drawable.ic_style_preview_2,
                    resources.getString(R.string.filter_stylize2),
                    true,
                    true,
                    true
                )
            )

            stylizeFilters?.add(
                FilterModel(
                    12,
                    R.drawable.ic_style_preview_4,
                    resources.getString(R.string.filter_stylize4),
                    false,
                    true,
                    true
                )
            )

            stylizeFilters?.add(
                FilterModel(
                    13,
                    R.drawable.ic_style_preview_5,
                    resources.getString(R.string.filter_stylize5),
                    true,
                    true,
                    true
                )
            )

            stylizeFilters?.add(
                FilterModel(
                    15,
                    R.drawable.ic_style_preview_7,
                    resources.getString(R.string.filter_stylize7),
                    true,
                    true,
                    true
                )
            )

            stylizeFilters?.add(
                FilterModel(
                    16,
                    R.drawable.ic_style_preview_8,
                    resources.getString(R.string.filter_stylize8),
                    false,
                    true,
                    true
                )
            )

            stylizeFilters?.add(
                FilterModel(
                    17,
                    R.drawable.ic_style_preview_9,
                    resources.getString(R.string.filter_stylize9),
                    true,
                    true,
                    true
                )
            )

            stylizeFilters?.add(
                FilterModel(
                    18,
                    R.drawable.ic_style_preview_10,
                    resources.getString(R.string.filter_stylize10),
                    true,
                    true,
                    true
                )
            )

            stylizeFilters?.add(
                FilterModel(
                    20,
                    R.drawable.ic_style_preview_12,
                    resources.getString(R.string.filter_stylize12),
                    true,
                    true,
                    true
                )
            )

            stylizeFilters?.add(
                FilterModel(
                    21,
                    R.drawable.ic_style_preview_13,
                    resources.getString(R.string.filter_stylize13),
                    true,
                    true,
                    true
                )
            )

            stylizeFilters?.add(
                FilterModel(
                    22,
                    R.drawable.ic_style_preview_14,
                    resources.getString(R.string.filter_stylize14),
                    true,
                    true,
                    true
                )
            )

            stylizeFilters?.add(
                FilterModel(
                    23,
                    R.drawable.ic_style_preview_15,
                    resources.getString(R.string.filter_stylize15),
                    true,
                    true,
                    true
                )
            )

            stylizeFilters?.add(
                FilterModel(
                    24,
                    R.drawable.ic_style_preview_16,
                    resources.getString(R.string.filter_stylize16),
                    true,
                    true,
                    true
                )
            )

            stylizeFilters?.add(
                FilterModel(
                    26,
                    R.drawable.ic_style_preview_18,
                    resources.getString(R.string.filter_stylize18),
                    true,
                    true,
                    true
                )
            )

            stylizeFilters?.add(
                FilterModel(
                    27,
                    R.drawable.ic_style_preview_19,
                    resources.getString(R.string.filter_stylize19),
                    true,
                    true,
                    true
                )
            )

            stylizeFilters?.add(
                FilterModel(
                    28,
                    R.drawable.ic_style_preview_20,
                    resources.getString(R.string.filter_stylize20),
                    true,
                    true,
                    true
                )
            )

            stylizeFilters?.add(
                FilterModel(
                    29,
                    R.drawable.ic_style_preview_21,
                    resources.getString(R.string.filter_stylize21),
                    true,
                    true,
                    true
                )
            )

            stylizeFilters?.add(
                FilterModel(
                    32,
                    R.drawable.ic_style_preview_24,
                    resources.getString(R.string.filter_stylize24),
                    true,
                    true,
                    true
                )
            )

            stylizeFilters?.add(
                FilterModel(
                    33,
                    R.drawable.ic_style_preview_25,
                    resources.getString(R.string.filter_stylize25),
                    true,
                    true,
                    true
                )
            )
        }
        // As in buildBasicFilters, the fallback only satisfies the nullable type, because the list
        // is always assigned before this point.
        return stylizeFilters ?: emptyList()
    }

    /**
     * These ids all lie outside 8..33, so they don't collide with the stylize range in
     * updateVisibility; sketch (3) and improved sketch (5) have no case there and show no panel.
     */
    companion object {
        private const val FILTER_ID_SKETCH = 3
        private const val FILTER_ID_PRINT = 36
        private const val FILTER_ID_STYLE = 34
        private const val FILTER_ID_LOW_POLY = 6
        private const val FILTER_ID_IMPROVED_SKETCH = 5
        private const val FILTER_ID_SMART_SKETCH = 35
    }
}
