/*
 * Holds the state of the coloring screen's bottom panel: the palette list, the current image id
 * and premium status, exposed as LiveData and SingleLiveEvent streams. Construction calls start(),
 * which subscribes to the premium preference and to the repository's palette stream and posts both
 * into LiveData. palettesList changes only in onNewPaletteList, so the posted palette list reaches
 * the lookups here only if an observer passes it back. The palette chosen for each image is kept
 * in palettePrefHelper under imageId, so setImageId must run before getPalette, setPalette or
 * updatePaletteIfChanged can find anything.
 */
package com.brivirel.coloring_book.edit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brivirel.coloring_book.data.model.content.Color
import com.brivirel.coloring_book.data.model.content.Palette
import com.brivirel.coloring_book.image_history.ImageHistory
import com.brivirel.coloring_book.palette.migration.PaletteRepository
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import com.brivirel.coloring_book.utils.KeyValueStore
import com.brivirel.coloring_book.utils.display.PaletteUtils
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import io.realm.RealmList
import timber.log.Timber

class ColoringBottomPanelViewModel(
    private val prefsRepository: AppPreferences,
    private val palettesRepository: PaletteRepository,
    private val palettePrefHelper: KeyValueStore
) : AdsAwareViewModel() {

    /**
     * isPremium reads this value and treats an unset value as false.
     */
    private val premiumData = MutableLiveData<Boolean>()
    private val paletteChangeListData = MutableLiveData<List<Palette>>()
    private val setColoringViewColorData = MutableLiveData<Int>()
    private val selectedColorData = MutableLiveData<Int>()
    private val paletteSelectedData = MutableLiveData<Pair<Palette, Boolean>>()

    private val paletteClickEvent = SingleLiveEvent<Boolean>()
    private val selectedEvent = SingleLiveEvent<Int>()
    private val historyStateEvent = SingleLiveEvent<ImageHistory.HistoryState>()
    private val createPaletteEvent = SingleLiveEvent<Int>()
    private val startCreatePaletteEvent = SingleLiveEvent<Pair<String, Int>>()
    private val setPalettesEvent = SingleLiveEvent<List<Palette>>()
    private val showTutorialEvent = SingleLiveEvent<Boolean>()
    private val circularPickerRotateEvent = SingleLiveEvent<Color>()
    private val onExistingPaletteFoundEvent = SingleLiveEvent<Pair<Palette, Int>>()
    private val onNonFullPaletteFoundEvent = SingleLiveEvent<Pair<Palette, Int>>()
    private val onPaletteNotFoundEvent = SingleLiveEvent<Int>()

    /**
     * Key into palettePrefHelper for this image's saved palette id; while it is null, palette
     * lookup and saving do nothing.
     */
    private var imageId: String? = null
    /**
     * Empty until onNewPaletteList runs, which makes getPalette return null and startCreatePalette
     * do nothing.
     */
    private var palettesList: List<Palette> = emptyList()

    init {
        start()
    }

    override fun start() {
        super.start()
        compositeDisposable.add(
            prefsRepository.isPremium().asObservable()
                .subscribe({ isPremium -> premiumData.postValue(isPremium) }) { Timber.e(it) })

        // subscribeOn moves the repository work to the IO scheduler, which is why results go out
        // through postValue rather than setValue.
        compositeDisposable.add(
            palettesRepository.palettes
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe({ paletteChangeListData.postValue(it) }) { Timber.e(it) })
    }

    /**
     * Returns null until both a palette list and an image id exist; otherwise PaletteUtils picks
     * from the list using the id saved for this image.
     */
    fun getPalette(): Palette? {
        return if (palettesList.isEmpty() || imageId == null)
            null
        else
            PaletteUtils.findSavedPalette(palettePrefHelper, imageId!!, palettesList)
    }

    /**
     * Parses the first color of the first palette, falling back to defaultValue when there are no
     * palettes or the first palette has no colors.
     */
    fun getColorFromPalette(defaultValue: Int): Int {
        return if (palettesList.isNotEmpty())
            palettesList[0].colors.firstOrNull()?.let { PaletteUtils.parseColor(it) } ?: defaultValue
        else
            defaultValue
    }

    fun setImageId(imageId: String?) {
        this.imageId = imageId
    }

    fun getImageId() = imageId

    /**
     * This overload turns each emission of an Rx click stream into an event; the no-argument
     * overload exposes that event.
     */
    fun observePaletteClick(paletteClickObservable: io.reactivex.Observable<Boolean>) {
        compositeDisposable.add(
            paletteClickObservable
                .subscribe({ paletteClickEvent.setValue(it) }) { Timber.e(it) })
    }

    fun observePaletteClick(): LiveData<Boolean> = paletteClickEvent

    fun observeHistoryStateEvent(): LiveData<ImageHistory.HistoryState> = historyStateEvent

    fun observeSelectedColor(colorObservable: io.reactivex.Observable<Int>) {
        compositeDisposable.add(
            colorObservable.subscribe({ selectedEvent.setValue(it) }) { Timber.e(it) })
    }

    fun observeSelectedEvent(): LiveData<Int> = selectedEvent

    fun observeStartCreatePaletteActivityEvent(): LiveData<Pair<String, Int>> = startCreatePaletteEvent

    fun observePaletteSelectedData(): LiveData<Pair<Palette, Boolean>> = paletteSelectedData

    fun observeSelectedColorData(): LiveData<Int> = selectedColorData

    fun observeSetColoringViewColorData(): LiveData<Int> = setColoringViewColorData

    fun observePaletteChangeListData(): LiveData<List<Palette>> = paletteChangeListData

    fun observePremiumData(): LiveData<Boolean> = premiumData

    fun observeSetPalettesEvent(): LiveData<List<Palette>> = setPalettesEvent

    fun observeShowTutorialEvent(): LiveData<Boolean> = showTutorialEvent

    fun observeCreatePaletteEvent(): LiveData<Int> = createPaletteEvent

    fun observeCircularPickerRotateEvent(): LiveData<Color> = circularPickerRotateEvent

    fun observeOnExistingPaletteFoundEvent(): LiveData<Pair<Palette, Int>> = onExistingPaletteFoundEvent

    fun observeOnNonFullPaletteFoundEvent(): LiveData<Pair<Palette, Int>> = onNonFullPaletteFoundEvent

    fun observeOnPaletteNotFoundEvent(): LiveData<Int> = onPaletteNotFoundEvent

    fun isPremium(): Boolean = premiumData.value ?: false

    /**
     * A null argument falls back to the stored list. Both events fire only when a saved palette is
     * found for the image, and that palette is paired with false.
     */
    fun onPalettesChanged(palettes: List<Palette>?) {
        (palettes ?: palettesList).let { newPalettes ->
            getPalette()?.let {
                setPalettesEvent.setValue(newPalettes)
                paletteSelectedData.setValue(it to false)
            }
        }
    }

    /**
     * Checked in order, each return stopping at the first match: a palette already holding the
     * color fires onExistingPaletteFoundEvent; otherwise the current palette if it is not full,
     * else any non-full palette, fires onNonFullPaletteFoundEvent with the color; otherwise
     * onPaletteNotFoundEvent fires. For example, a full current palette and no other non-full
     * palette ends in the not-found event.
     */
    fun onColorDetected(color: Int) {
        PaletteUtils.findPaletteForColor(palettesList, color)?.let {
            onExistingPaletteFoundEvent.setValue(it)
            return
        }
        getPalette().let { currentPalette ->
            (if (currentPalette == null || PaletteUtils.isFullPalette(currentPalette)) PaletteUtils.findNotFullPalette(palettesList) else currentPalette)?.let {
                onNonFullPaletteFoundEvent.setValue(it to color)
                return
            }
        }
        onPaletteNotFoundEvent.setValue(color)
    }

    fun colorSelectedEvent(color: Int) {
        selectedColorData.setValue(color)
    }

    fun createPalette(color: Int) {
        createPaletteEvent.setValue(color)
    }

    /**
     * Updates value of a shown palette if a saved id has been changed
     */
    fun updatePaletteIfChanged(newSelectedPaletteId: String?) {
        if (palettesList.isEmpty()) {
            return
        }
        // Null when imageId is null, so any non-null new id then counts as changed.
        val selectedPaletteId = imageId?.let { palettePrefHelper.get(it) }
        if (newSelectedPaletteId == null || newSelectedPaletteId == selectedPaletteId) {
            return
        }
        // Re-selects the palette matching the stored id, not newSelectedPaletteId; if none
        // matches, only the tutorial event fires.
        palettesList.firstOrNull { it.id == selectedPaletteId }?.let {
            paletteSelectedData.setValue(it to false)
        }

        showTutorialEvent.setValue(true)
    }

    fun prefsPalette(): com.f2prateek.rx.preferences2.Preference<Set<String>> =
        prefsRepository.unlockedPalettes

    /**
     * The list is stored before notifying because onPalettesChanged reads it through getPalette.
     */
    fun onNewPaletteList(palettes: List<Palette>) {
        this.palettesList = palettes
        onPalettesChanged(palettes)
    }

    /**
     * blockingFirst blocks the calling thread until the observable emits and throws if it
     * completes empty; a null observable yields null.
     */
    fun getColorFromCircularObserver(observable: io.reactivex.Observable<Int>?): Int? {
        return observable?.let {
            it.blockingFirst()
        }
    }

    /**
     * Acts only when the compared color is white and skipPaletteColor is false; it then rotates to
     * the first non-white color of the current palette, and emits nothing if every color is white
     * or there is no palette.
     */
    fun checkPaletteColor(colorToCompare: Int, skipPaletteColor: Boolean) {
        if (colorToCompare == android.graphics.Color.WHITE && !skipPaletteColor) {
            getPalette()?.let { palette ->
                val colors: RealmList<Color> = palette.colors
                // Rotate the picker to the first palette color that is not white
                for (color in colors) {
                    // android.graphics.Color.parseColor throws IllegalArgumentException for an
                    // unparseable hexValue.
                    if (android.graphics.Color.parseColor(color.hexValue) != android.graphics.Color.WHITE
                        && !skipPaletteColor
                    ) {
                        circularPickerRotateEvent.setValue(color)
                        break
                    }
                }
            }
        }
    }

    fun startCreatePalette(currentColor: Int) {
        if (palettesList.isNotEmpty()) {
            // The suggested name is the next count; three palettes give "4".
            val defaultName = (palettesList.size + 1).toString()
            startCreatePaletteEvent.setValue(defaultName to currentColor)
        }
    }

    fun setPrefShowPulseButtonPrefValueFalse() {
        prefsRepository.isShowPulseButton.set(false)
    }

    /**
     * Reads the preference on every access rather than caching it.
     */
    val prefShowPulseButtonPrefValue: Boolean get() = prefsRepository.isShowPulseButton.get()

    fun setColoringViewColor(color: Int) {
        setColoringViewColorData.setValue(color)
    }

    fun historyStateChanged(state: ImageHistory.HistoryState) {
        historyStateEvent.setValue(state)
    }

    /**
     * Saves the palette id under this image's key; nothing is saved while imageId is null.
     */
    fun setPalette(paletteId: String) {
        imageId?.let {
            palettePrefHelper.put(it, paletteId)
        }
    }
}
