/*
 * Runs the screen that creates a new custom palette or edits an existing one. onCreate resolves
 * the palette from the intent or saved state, picks a slot and fills the circular colour picker,
 * whose selections set three hue, saturation and lightness seek bars. Dragging a bar rebuilds the
 * current colour from lastColor and writes it into both the picker and the PaletteBuilder. Save,
 * delete, rename and discard go through the palettes repository and BaseAlertDialog callbacks
 * keyed by tag, finishing the activity when done. Rx subscriptions are collected in disposables
 * and released in onDestroy, and the companion builds the launching intents.
 */
package com.brivirel.coloring_book.custom_palette

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.SeekBar
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2
import com.brivirel.coloring_book.analytics.event.ToolSelectedEvent
import com.brivirel.coloring_book.color_picker.v2.CircularColorPicker
import com.brivirel.coloring_book.data.model.content.Palette
import com.brivirel.coloring_book.ui.common.BaseAlertDialog
import com.brivirel.coloring_book.ui.common.BaseBannerActivity
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel
import com.brivirel.coloring_book.utils.KeyValueStore
import com.brivirel.coloring_book.utils.PaletteBuilder
import com.brivirel.coloring_book.utils.display.FragmentTransactions
import com.brivirel.coloring_book.viewmodel.ViewModelFactory
import com.brivirel.mandala.coloring.book.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import org.parceler.Parcels
import timber.log.Timber
import java.lang.ref.WeakReference

/**
 * Acts as its own listener for the alert dialogs and for all three seek bars, so callbacks are
 * told apart by dialog tag and seek bar id.
 */
class CreatePaletteActivity : BaseBannerActivity<ConnectivityViewModel>(), BaseAlertDialog.Listener, SeekBar.OnSeekBarChangeListener {

    private val prefsRepository = Injection.get().providePreferences()
    private val palettesRepository = Injection.get().providePalettesRepository()

    /**
     * Maps an image id to the id of the palette saved for it; written only in savePalette, and
     * only when the launching intent carried ARG_IMAGE_ID.
     */
    private val paletteSaver = KeyValueStore(prefsRepository)
    /**
     * Async callbacks in onDialogPositiveBtnClicked and savePalette finish the activity through
     * this reference and do nothing if it has been cleared.
     */
    private val activityRef = WeakReference(this)
    private val disposables = CompositeDisposable()
    /**
     * Null until initPalette runs; after restoreOrCreatePalette it is always a builder, either
     * wrapping the intent's custom palette or a fresh one. An empty id means the palette has not
     * been stored yet.
     */
    private var customPalette: PaletteBuilder? = null
    /**
     * While false, picker selections do not move the seek bars; updateColorFromSeekBar clears it
     * and a picker index change sets it again.
     */
    private var syncSeekBars = true
    /**
     * HSL base for the next seek bar edit; -1 means no colour yet, in which case all three bars
     * are read instead.
     */
    private var lastColor = -1

    override fun getViewModel(): ConnectivityViewModel {
        return ViewModelProviders.of(this, viewModelProviderFactory)
                .get(ConnectivityViewModel::class.java)
    }

    override fun getViewModelProviderFactory(): ViewModelProvider.Factory {
        return ViewModelFactory(
                ConnectivityViewModel(
                        Injection.get().providePreferences(),
                        Injection.get().provideConnectivity()
                )
        )
    }

    override fun showUseElevation(): Boolean {
        return true
    }

    /**
     * Dialogs re-created by the fragment manager after a configuration change attach here as well,
     * so the listener is wired again every time a BaseAlertDialog attaches.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is BaseAlertDialog) {
            fragment.listener = this
        }
    }

    override fun onBackPressed() {
        val palette = customPalette
        // Only a palette with unsaved edits asks for confirmation; the discard dialog's positive
        // button finishes the activity through onDialogPositiveBtnClicked.
        if (palette != null && palette.isModified) {
            val builder = BaseAlertDialog.Builder(ALERT_TAG_DISCARD_CHANGES)
            builder.setGraphicRes(R.drawable.gr_palette)
            builder.setTitleRes(R.string.custom_palette_discard_dialog_title)
            builder.setNegativeBtnRes(R.string.btn_cancel)
            builder.setPositiveBtnRes(R.string.btn_ok)
            val params = builder.build()

            val fragment = BaseAlertDialog.newInstance(params)
            FragmentTransactions.showFragment(supportFragmentManager, fragment, ALERT_TAG_DISCARD_CHANGES)
        } else {
            super.onBackPressed()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_palette)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
        }

        // Order matters: the tracks and listeners exist before any progress is set, initPalette
        // sets customPalette before initColorPicker reads its title and colours, and the picker is
        // filled before its streams are observed.
        setupSeekBarTracks()

        val colorIndex = initPalette(savedInstanceState)
        initColorPicker(colorIndex)

        observeColorPicker()
        initClickListeners()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val palette = customPalette
        // The delete action appears only for a palette that already has a stored id.
        if (!TextUtils.isEmpty(palette?.id)) {
            menuInflater.inflate(R.menu.menu_delete, menu)
        }
        return true
    }

    override fun onDestroy() {
        // dispose cancels the repository and picker subscriptions; clear then empties the
        // container.
        disposables.dispose()
        disposables.clear()

        super.onDestroy()
    }

    override fun onDialogHidden(dialog: BaseAlertDialog, tag: String) {
        // Hides the banner under the same scope that onDialogShown shows it with.
        bannerAdsControllerDelegate?.hideBanner(BANNER_SCOPE_CREATE_PALETTE)
    }

    override fun onDialogNegativeBtnClicked(dialog: BaseAlertDialog, tag: String) {}

    override fun onDialogPositiveBtnClicked(dialog: BaseAlertDialog, tag: String) {
        // Every tag needs the palette, so nothing happens if it was never set up.
        val palette = customPalette ?: return

        when (tag) {
            ALERT_TAG_DISCARD_CHANGES -> finish()
            ALERT_TAG_DELETE -> {
                // Completion and error both finish the screen, so a failed delete still closes it.
                disposables.add(
                        palettesRepository.deletePalette(palette.id)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        Action { activityRef.get()?.finish() },
                                        Consumer { activityRef.get()?.finish() })
                )
            }
            ALERT_TAG_DIALOG_EDIT_PALETTE_NAME -> {
                // Only EditPaletteTitleDialog is shown with this tag, so the cast holds; the new
                // title goes to the picker label and to the builder.
                val title = (dialog as EditPaletteTitleDialog).getListenerFromActivity()
                findViewById<CircularColorPicker>(R.id.color_img).paletteName = title
                customPalette?.withTitle(title)
            }
        }
    }

    override fun onDialogShown(dialog: BaseAlertDialog, tag: String) {
        bannerAdsControllerDelegate?.showBanner(BANNER_SCOPE_CREATE_PALETTE)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Other items return false so they fall through to the default handling.
        return if (item.itemId == R.id.delete) {
            val builder = BaseAlertDialog.Builder(ALERT_TAG_DELETE)
            builder.setGraphicRes(R.drawable.gr_delete)
            builder.setTitleRes(R.string.custom_palette_delete_dialog_title)
            builder.setNegativeBtnRes(R.string.btn_cancel)
            builder.setPositiveBtnRes(R.string.btn_ok)
            val params = builder.build()

            val fragment = BaseAlertDialog.newInstance(params)
            FragmentTransactions.showFragment(supportFragmentManager, fragment, ALERT_TAG_DELETE)
            true
        } else {
            false
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress set by applyColorToSeekBars reports fromUser as false and is ignored here, so
        // filling the bars never rewrites the colour.
        if (fromUser) {
            when (seekBar.id) {
                R.id.hue_seekbar -> updateColorFromSeekBar(true, false, false)
                R.id.saturation_seekbar -> updateColorFromSeekBar(false, true, false)
                R.id.brightness_seekbar -> updateColorFromSeekBar(false, false, true)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val palette = customPalette
        if (palette != null) {
            // The id, title and colour list let restoreState rebuild the builder; the picker's
            // slot index is saved whether or not a palette exists.
            outState.putString(ARG_PALETTE_ID, palette.id)
            outState.putString(ARG_PALETTE_TITLE, palette.title)
            outState.putIntegerArrayList(ARG_PALETTE, ArrayList(palette.colorIds))
        }

        outState.putInt(ARG_INDEX, findViewById<CircularColorPicker>(R.id.color_img).currentIndex)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Asks the view model about on-back ads first, then runs the same discard check as the
        // system back button.
        getViewModel().showOnBackAds(interHelperShouldHandleOnBack())
        onBackPressed()
        return true
    }

    private fun restoreState(savedInstanceState: Bundle?): Int {
        // Falls back to slot 0 when there is no saved state or no saved index.
        var colorIndex = 0
        if (savedInstanceState != null) {
            colorIndex = savedInstanceState.getInt(ARG_INDEX, 0)

            val colorIds = savedInstanceState.getIntegerArrayList(ARG_PALETTE)
            // The colour list is written only when a palette existed at save time; without it the
            // builder from restoreOrCreatePalette keeps its intent or default content.
            if (colorIds != null) {
                customPalette?.withId(savedInstanceState.getString(ARG_PALETTE_ID, ""))
                customPalette?.withTitle(savedInstanceState.getString(ARG_PALETTE_TITLE, ""))
                customPalette?.withColors(colorIds)
            }
        }

        return colorIndex
    }

    private fun restoreOrCreatePalette(savedInstanceState: Bundle?): Int {
        var colorIndex: Int
        val palette = customPalette
        // An intent palette with a stored id is kept for editing; otherwise any builder is
        // replaced by a new one titled with the default name.
        if (palette != null && !TextUtils.isEmpty(palette.id)) {
            setTitle(R.string.edit_palette)
        } else {
            customPalette = PaletteBuilder()
            customPalette?.withTitle(getString(R.string.custom_palette_default_title))
            setTitle(R.string.create_palette)
        }
        // Saved state wins over the empty-slot search, so after recreation the picker returns to
        // the slot that was being edited.
        if (savedInstanceState != null) {
            colorIndex = restoreState(savedInstanceState)
        } else {
            colorIndex = findEmptyColorIndex()
        }
        return colorIndex
    }

    private fun initColorPicker(colorIndex: Int) {
        findViewById<CircularColorPicker>(R.id.color_img).setMode(1)
        findViewById<CircularColorPicker>(R.id.color_img).paletteName = customPalette?.title
        findViewById<CircularColorPicker>(R.id.color_img).colors = customPalette?.colorIds
        findViewById<CircularColorPicker>(R.id.color_img).selectIndex(colorIndex, false)

        // Only createNewIntent supplies a display number; an edit launch shows an empty string.
        val displayNo = intent.getStringExtra(ARG_DISPLAY_NO)
        findViewById<CircularColorPicker>(R.id.color_img).setPaletteNumber(
                if (TextUtils.isEmpty(displayNo)) "" else displayNo)
    }

    private fun initClickListeners() {
        findViewById<Button>(R.id.save_btn).setOnClickListener { savePalette() }
    }

    private fun initPalette(savedInstanceState: Bundle?): Int {
        // Try to extract original palette from intent
        val color = readPaletteFromIntent(-1)
        val colorIndex = restoreOrCreatePalette(savedInstanceState)

        // After palette has been created, check if we need to fallback to predefined color
        val palette = customPalette
        // A slot holding -1 is empty and is filled with the intent colour, or with that slot's
        // preset when the intent colour is 0. Example: slot 0 empty and ARG_COLOR 0 gives
        // presetColors[0], red #ff0000.
        if (palette != null && palette.getColor(colorIndex) == -1) {
            palette.setColor(colorIndex, if (color == 0) presetColors[colorIndex] else color)
        }

        return colorIndex
    }

    private fun readPaletteFromIntent(defColor: Int): Int {
        var result = defColor

        val intent = intent
        if (intent != null) {
            val palette = Parcels.unwrap<Palette>(intent.getParcelableExtra<Parcelable>(ARG_PALETTE))
            // Only palettes flagged custom are edited; a non-custom palette leaves customPalette
            // unset, so restoreOrCreatePalette creates a new one.
            if (palette != null && palette.isCustom) {
                customPalette = PaletteBuilder(palette)
            }

            // Whenever an intent exists the result comes from ARG_COLOR, so defColor applies only
            // without one, and a missing extra yields -1.
            result = intent.getIntExtra(ARG_COLOR, -1)
        }

        return result
    }

    private fun setupSeekBarTracks() {
        // Full saturation at 50% lightness gives pure hues.
        val hsl = floatArrayOf(0f, 1f, .5f)
        val hueColors = IntArray(12)
        for (i in hueColors.indices) {
            // Twelve stops spaced 360/11, about 32.7 degrees, apart; the last stop sits at 360
            // degrees, the same hue as the first, so the gradient closes the hue circle.
            hsl[0] = 360f / (hueColors.size - 1).toFloat() * i
            hueColors[i] = ColorUtils.HSLToColor(hsl)
        }

        // Hue progress track color
        val hueTrackDrawable = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, hueColors)
        findViewById<View>(R.id.hue_seekbar_track).background = hueTrackDrawable
        // The bar draws no progress fill of its own over the gradient set on the separate track
        // view.
        findViewById<SeekBar>(R.id.hue_seekbar).progressDrawable = ColorDrawable(Color.TRANSPARENT)
        findViewById<SeekBar>(R.id.hue_seekbar).setOnSeekBarChangeListener(this)

        // Saturation progress track colors
        val saturationTrackDrawable = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(
                        ContextCompat.getColor(this, R.color.saturation_seekbar_track_0),
                        ContextCompat.getColor(this, R.color.saturation_seekbar_track_1)))

        findViewById<View>(R.id.saturation_seekbar_track).background = saturationTrackDrawable
        findViewById<SeekBar>(R.id.saturation_seekbar).progressDrawable = ColorDrawable(Color.TRANSPARENT)
        findViewById<SeekBar>(R.id.saturation_seekbar).setOnSeekBarChangeListener(this)

        // Lightness progress track color
        val lightnessTrackDrawable = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(
                        ContextCompat.getColor(this, R.color.saturation_seekbar_track_1),
                        ContextCompat.getColor(this, R.color.saturation_seekbar_track_0)))

        // Uses the same two resource colours as the saturation track, in reverse order.
        findViewById<View>(R.id.brightness_seekbar_track).background = lightnessTrackDrawable
        findViewById<SeekBar>(R.id.brightness_seekbar).progressDrawable = ColorDrawable(Color.TRANSPARENT)
        findViewById<SeekBar>(R.id.brightness_seekbar).setOnSeekBarChangeListener(this)
    }

    private fun observeColorPicker() {
        // A -1 index marks the Customize entry and loads the preset for the current slot into the
        // picker and bars; any other emitted value is passed to applyColorToSeekBars as the
        // colour, and then syncSeekBars is set so the next selection refills the bars. Either way
        // the builder's colours are replaced with the picker's list.
        disposables.add(findViewById<CircularColorPicker>(R.id.color_img)
                .indexChanges()
                .subscribe { index ->
                    if (index == -1) {
                        // click on 'Customize' -> fill seekbars with the preset color

                        val customIndex = findViewById<CircularColorPicker>(R.id.color_img).currentIndex
                        findViewById<CircularColorPicker>(R.id.color_img).setCurrentColor(presetColors[customIndex])

                        applyColorToSeekBars(presetColors[customIndex])
                    } else {
                        // color in seekbars should be updated accordingly to the selected one

                        applyColorToSeekBars(index)

                        // Enable sync of the seekbars progress with last selected color
                        syncSeekBars = true
                    }

                    // update colors in the custom palette
                    customPalette?.withColors(findViewById<CircularColorPicker>(R.id.color_img).colors)
                })

        // A click on the picker opens the title dialog seeded with the current title; the answer
        // returns through onDialogPositiveBtnClicked under ALERT_TAG_DIALOG_EDIT_PALETTE_NAME.
        disposables.add(findViewById<CircularColorPicker>(R.id.color_img)
                .clicks()
                .subscribe {
                    // click on the palette title -> show palette name dialog

                    customPalette?.let {
                        val fragment = EditPaletteTitleDialog.newInstance(ALERT_TAG_DIALOG_EDIT_PALETTE_NAME, it.title)
                        FragmentTransactions.showFragment(
                                supportFragmentManager,
                                fragment,
                                ALERT_TAG_DIALOG_EDIT_PALETTE_NAME
                        )
                    }
                })
    }

    private fun savePalette() {
        val palette = customPalette ?: return

        // On success the repository emits the stored palette id; when the intent carried an image
        // id, that image is mapped to it in paletteSaver before finishing. Failures go to
        // ThrowableLogger and leave the screen open.
        disposables.add(
                palettesRepository.savePalette(palette.build())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                Consumer { paletteId ->
                                    try {
                                        // A failure while recording the mapping is logged and does
                                        // not stop the activity from finishing.
                                        val imageId = intent.getStringExtra(ARG_IMAGE_ID)
                                        if (imageId != null) {
                                            paletteSaver.put(imageId, paletteId)
                                        }
                                    } catch (e: Exception) {
                                        Timber.e(e)
                                    }

                                    activityRef.get()?.finish()
                                },
                                ThrowableLogger)
        )
    }

    private fun findEmptyColorIndex(): Int {
        // Tracked only for a new palette, and since this runs only without saved state, it is not
        // tracked again after recreation.
        if (TextUtils.isEmpty(customPalette?.id)) {
            val screenName = "Create Palette"
            val label = if (intent.getBooleanExtra(ARG_IS_GRANTED, false)) {
                "For Rewarded"
            } else {
                "For Free"
            }
            AnalyticsTracker2.track(ToolSelectedEvent(prefsRepository.isPremium().get(), screenName, subName = label))
        }

        // Returns the first slot still holding -1, e.g. colours [c0, c1, -1, -1] give slot 2; a
        // full palette or a missing list gives slot 0.
        customPalette?.colorIds?.let {
            for (i in it.indices) {
                if (it[i] == -1) {
                    return i
                }
            }
        }

        return 0
    }

    private fun applyColorToSeekBars(color: Int) {
        // Does nothing while syncSeekBars is false, which holds from the first bar drag until the
        // next picker index change.
        if (syncSeekBars) {
            val hsl = FloatArray(3)
            ColorUtils.colorToHSL(color, hsl)
            // Hue is set in degrees, saturation and lightness as truncated percentages; e.g.
            // #ff0000 gives 0, 100 and 50.
            findViewById<SeekBar>(R.id.hue_seekbar).progress = hsl[0].toInt()
            findViewById<SeekBar>(R.id.saturation_seekbar).progress = (hsl[1] * 100).toInt()
            findViewById<SeekBar>(R.id.brightness_seekbar).progress = (hsl[2] * 100).toInt()

            // Keeps the exact colour, not the truncated bar values, as the base for the next edit.
            lastColor = color
        }
    }

    private fun updateColorFromSeekBar(updateHue: Boolean, updateSaturation: Boolean, updateBrightness: Boolean) {
        syncSeekBars = false

        // Without a base colour, all three bars are read: hue progress is taken as degrees, the
        // other two are divided by 100.
        val newColor = if (lastColor == -1) {
            val seekbarMax = 100f
            val hsl = FloatArray(3)
            hsl[0] = findViewById<SeekBar>(R.id.hue_seekbar).progress.toFloat()
            hsl[1] = findViewById<SeekBar>(R.id.saturation_seekbar).progress.toFloat() / seekbarMax
            hsl[2] = findViewById<SeekBar>(R.id.brightness_seekbar).progress.toFloat() / seekbarMax
            ColorUtils.HSLToColor(hsl)
        } else {
            // With a base colour only the moved component is replaced, so the others keep their
            // unrounded values. Example: base #ff0000, HSL (0, 1, 0.5), with saturation dragged to
            // 40 gives (0, 0.4, 0.5), about rgb(179, 77, 77).
            val hsl = FloatArray(3)
            ColorUtils.colorToHSL(lastColor, hsl)

            if (updateHue) {
                hsl[0] = findViewById<SeekBar>(R.id.hue_seekbar).progress.toFloat()
            } else if (updateSaturation) {
                hsl[1] = (findViewById<SeekBar>(R.id.saturation_seekbar).progress / 100f)
            } else if (updateBrightness) {
                hsl[2] = (findViewById<SeekBar>(R.id.brightness_seekbar).progress / 100f)
            }

            ColorUtils.HSLToColor(hsl)
        }

        lastColor = newColor
        findViewById<CircularColorPicker>(R.id.color_img).setCurrentColor(newColor)
        // The new colour is written into the builder at the picker's current slot, which is what
        // savePalette later builds and stores.
        customPalette?.setColor(findViewById<CircularColorPicker>(R.id.color_img).currentIndex, newColor)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}

    /**
     * Error handler for savePalette: logs the failure without finishing the activity.
     */
    private object ThrowableLogger : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            Timber.e(throwable)
        }
    }

    companion object IntentFactory {

        /**
         * This key names both the intent's Parcelable palette and the saved-state colour list; the
         * two live in different bundles.
         */
        private const val ARG_PALETTE = "palette"
        private const val ARG_COLOR = "color"
        private const val ARG_DISPLAY_NO = "displayNo"
        private const val ARG_IMAGE_ID = "imageId"
        private const val ARG_INDEX = "index"
        private const val ARG_PALETTE_ID = "id"
        private const val ARG_PALETTE_TITLE = "title"
        private const val ARG_IS_GRANTED = "isGranted"

        /**
         * Tags tell onDialogPositiveBtnClicked which dialog a BaseAlertDialog callback belongs to.
         */
        private const val ALERT_TAG_DISCARD_CHANGES = "discard_changes"
        private const val ALERT_TAG_DELETE = "delete"
        private const val ALERT_TAG_DIALOG_EDIT_PALETTE_NAME = "edit_title"

        private const val BANNER_SCOPE_CREATE_PALETTE = "create_palette"

        /**
         * One preset per palette slot: eight hues about 45 degrees apart at full saturation,
         * starting at red; used for empty slots and for the Customize entry.
         */
        private val presetColors = intArrayOf(
                Color.parseColor("#ff0000"),
                Color.parseColor("#ffbf00"),
                Color.parseColor("#80ff00"),
                Color.parseColor("#00ff40"),
                Color.parseColor("#00fbff"),
                Color.parseColor("#0040ff"),
                Color.parseColor("#7f00ff"),
                Color.parseColor("#ff00bf")
        )

        /**
         * Opens an existing palette for editing; the palette is wrapped with Parceler and left out
         * when null, in which case the screen creates a new palette.
         */
        fun createEditIntent(
                context: Context,
                palette: Palette?,
                imageId: String?,
                selectedColor: Int,
                isGranted: Boolean
        ): Intent {
            val intent = Intent(context, CreatePaletteActivity::class.java)
            if (palette != null) {
                intent.putExtra(ARG_PALETTE, Parcels.wrap(palette))
            }
            intent.putExtra(ARG_COLOR, selectedColor)
            intent.putExtra(ARG_IS_GRANTED, isGranted)
            intent.putExtra(ARG_IMAGE_ID, imageId)
            return intent
        }

        /**
         * Opens the screen for a new palette with a display number for the picker; no palette
         * extra is written, so readPaletteFromIntent leaves customPalette unset.
         */
        fun createNewIntent(
                context: Context,
                displayNo: String?,
                imageId: String?,
                selectedColor: Int,
                isGranted: Boolean
        ): Intent {
            val intent = Intent(context, CreatePaletteActivity::class.java)
            intent.putExtra(ARG_DISPLAY_NO, displayNo)
            intent.putExtra(ARG_COLOR, selectedColor)
            intent.putExtra(ARG_IS_GRANTED, isGranted)
            intent.putExtra(ARG_IMAGE_ID, imageId)
            return intent
        }

        /**
         * The older editor's way in: opens this screen in create mode with the colour that was
         * picked from the picture.
         */
        @JvmStatic
        fun start(context: Context, palette: CustomPalette, displayNo: String?, index: Int, isGranted: Boolean, selectedColor: Int) {
            // Passes no image id, so a palette saved from this entry point is not mapped to an
            // image in paletteSaver.
            context.startActivity(createNewIntent(context, displayNo, null, selectedColor, isGranted))
        }
    }
}
