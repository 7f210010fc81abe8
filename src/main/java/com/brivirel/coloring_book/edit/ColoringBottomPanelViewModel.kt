package com.brivirel.coloring_book.edit

import androidx.lifecycle.LiveData
import androidx.lifecycle.s
import com.brivirel.coloring_book.data.model.content.Color
import com.brivirel.coloring_book.data.model.content.Palette
import com.brivirel.coloring_book.image_history.ImageHistory
import com.brivirel.coloring_book.palette.migration.PaletteRepository
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import com.brivirel.coloring_book.utils.KeyValueStore
import com.brivirel.coloring_book.utils.display.PaletteUtils
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import io.realm.b0
import o.a.a

class ColoringBottomPanelViewModel(
    private val prefsRepository: AppPreferences,
    private val palettesRepository: PaletteRepository,
    private val palettePrefHelper: KeyValueStore
) : AdsAwareViewModel() {

    private val premiumData = s<Boolean>()
    private val paletteChangeListData = s<List<Palette>>()
    private val setColoringViewColorData = s<Int>()
    private val selectedColorData = s<Int>()
    private val paletteSelectedData = s<Pair<Palette, Boolean>>()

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

    private var imageId: String? = null
    /**
     * Empty until onNewPaletteList; lookups return null or exit early until then.
     */
    private var palettesList: List<Palette> = emptyList()

    init {
        // Subscriptions begin at construction, before any view observes the data.
        start()
    }

    override fun start() {
        super.start()
        compositeDisposable.b(
            prefsRepository.isPremium().a()
                .a({ isPremium -> premiumData.a(isPremium) }) { a.b(it) })

        compositeDisposable.b(
            palettesRepository.palettes
                .b(g.a.l0.b.b())
                .a({ paletteChangeListData.a(it) }) { a.b(it) })
    }

    fun getPalette(): Palette? {
        // Null until both a palette list and an image id are set; this check is what makes
        // imageId!! hold.
        return if (palettesList.isEmpty() || imageId == null)
            null
        else
            PaletteUtils.findPaletteForImage(palettePrefHelper, imageId!!, palettesList)
    }

    fun getColorFromPalette(defaultValue: Int): Int {
        return if (palettesList.isNotEmpty())
            // An empty first palette also yields defaultValue.
            palettesList[0].colors.firstOrNull()?.let { PaletteUtils.parseColor(it) } ?: defaultValue
        else
            defaultValue
    }

    fun setImageId(imageId: String?) {
        this.imageId = imageId
    }

    fun getImageId() = imageId

    fun observePaletteClick(paletteClickObservable: g.a.s<Boolean>) {
        compositeDisposable.b(
            paletteClickObservable
                .a({ paletteClickEvent.a(it) }) { a.b(it) })
    }

    fun observePaletteClick(): LiveData<Boolean> = paletteClickEvent

    fun observeHistoryStateEvent(): LiveData<ImageHistory.HistoryState> = historyStateEvent

    fun observeSelectedColor(colorObservable: g.a.s<Int>) {
        compositeDisposable.b(
            colorObservable.a({ selectedEvent.a(it) }) { a.b(it) })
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

    /**
     * Reads false whenever the premium value is null.
     */
    fun isPremium(): Boolean = premiumData.a() ?: false

    /**
     * A null list falls back to the current one; nothing is posted unless a palette is found for
     * the current image.
     */
    fun onPalettesChanged(palettes: List<Palette>?) {
        (palettes ?: palettesList).let { newPalettes ->
            getPalette()?.let {
                setPalettesEvent.a(newPalettes)
                paletteSelectedData.a(it to false)
            }
        }
    }

    /**
     * Preference order: a palette already holding the color, then the current palette if not full,
     * then any non-full palette, else not found.
     */
    fun onColorDetected(color: Int) {
        PaletteUtils.findPaletteForColor(palettesList, color)?.let {
            onExistingPaletteFoundEvent.a(it)
            return
        }
        getPalette().let { currentPalette ->
            (if (currentPalette == null || PaletteUtils.isFullPalette(currentPalette)) PaletteUtils.findNotFullPalette(palettesList) else currentPalette)?.let {
                onNonFullPaletteFoundEvent.a(it to color)
                return
            }
        }
        onPaletteNotFoundEvent.a(color)
    }

    fun colorSelectedEvent(color: Int) {
        selectedColorData.a(color)
    }

    fun createPalette(color: Int) {
        createPaletteEvent.a(color)
    }

    /**
     * Updates value of a shown palette if a saved id has been changed
     */
    fun updatePaletteIfChanged(newSelectedPaletteId: String?) {
        if (palettesList.isEmpty()) {
            return
        }
        // This is the id stored for the image; setPalette writes under the same key.
        val selectedPaletteId = imageId?.let { palettePrefHelper[it] }
        // A null id, or the id already stored, means nothing changed.
        if (newSelectedPaletteId == null || newSelectedPaletteId == selectedPaletteId) {
            return
        }
        // Reposts the palette matching the stored id, not newSelectedPaletteId; the tutorial is
        // still requested when none matches.
        palettesList.firstOrNull { it.id == selectedPaletteId }?.let {
            paletteSelectedData.a(it to false)
        }

        showTutorialEvent.a(true)
    }

    fun prefsPalette(): e.h.a.a.g_2<Set<String>> =
        prefsRepository.unlockedPalettes()

    fun onNewPaletteList(palettes: List<Palette>) {
        // The list must be stored before onPalettesChanged runs, because getPalette reads this
        // field rather than the argument.
        this.palettesList = palettes
        onPalettesChanged(palettes)
    }

    fun getColorFromCircularObserver(observable: g.a.s<Int>?): Int? {
        // Null when no observable is passed.
        return observable?.let {
            it.b()
        }
    }

    fun checkPaletteColor(colorToCompare: Int, skipPaletteColor: Boolean) {
        // Only white with skipping off leads to a rotate; if every palette color is white, no
        // event is sent. Android's parseColor throws on a malformed hexValue.
        if (colorToCompare == android.graphics.Color.WHITE && !skipPaletteColor) {
            getPalette()?.let { palette ->
                val colors: b0<Color> = palette.colors
                // Rotate the picker to the first palette color that is not white
                for (color in colors) {
                    if (android.graphics.Color.parseColor(color.hexValue) != android.graphics.Color.WHITE
                        && !skipPaletteColor
                    ) {
                        circularPickerRotateEvent.a(color)
                        break
                    }
                }
            }
        }
    }

    fun startCreatePalette(currentColor: Int) {
        if (palettesList.isNotEmpty()) {
            // The default name is the next ordinal: with 4 palettes it is "5". Nothing is sent
            // while the list is empty.
            val defaultName = (palettesList.size + 1).toString()
            startCreatePaletteEvent.a(defaultName to currentColor)
        }
    }

    fun setPrefShowPulseButtonPrefValueFalse() {
        prefsRepository.showPulseButton().set(false)
    }

    fun getPrefShowPulseButtonPrefValue(): Boolean = prefsRepository.showPulseButton().get()

    fun setColoringViewColor(color: Int) {
        setColoringViewColorData.a(color)
    }

    fun historyStateChanged(state: ImageHistory.HistoryState) {
        historyStateEvent.a(state)
    }

    fun setPalette(paletteId: String) {
        // Without an image id, the choice is not stored.
        imageId?.let {
            palettePrefHelper.put(it, paletteId)
        }
    }
}
