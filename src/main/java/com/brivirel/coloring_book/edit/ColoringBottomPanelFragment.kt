/*
 * Runs the color and palette controls of the coloring screen, using either a circular picker or a
 * linear picker with a palette picker, whichever the inflated layout contains. The view model and
 * its factory come from the hosting ColoringActivity. Picker callbacks and picker streams flow
 * into the view model. LiveData events from the view model flow back to update the pickers and the
 * undo/redo buttons, and to open the palette editor, the palette list or unlock screens. Whether a
 * palette is usable depends on premium status, the palette's isFree flag and per-palette unlock
 * prefs. Creating a palette needs premium or a remote flag.
 */
package com.brivirel.coloring_book.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.ViewIds
import com.brivirel.coloring_book.analytics.InterstitialAdController
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2
import com.brivirel.coloring_book.analytics.event.ToolSelectedEvent
import com.brivirel.coloring_book.color_picker.v2.CircularColorPicker
import com.brivirel.coloring_book.custom_palette.CreatePaletteActivity
import com.brivirel.coloring_book.data.model.content.Palette
import com.brivirel.coloring_book.edit.view.LinearColorPicker
import com.brivirel.coloring_book.edit.view.PalettePicker
import com.brivirel.coloring_book.image_history.ImageHistory
import com.brivirel.coloring_book.palettes.PalettesActivity
import com.brivirel.coloring_book.ui.common.BaseAlertDialog
import com.brivirel.coloring_book.ui.common.BaseFragment
import com.brivirel.coloring_book.ui.tutorial.TutorialManager
import com.brivirel.coloring_book.unlock.UnlockFeature
import com.brivirel.coloring_book.unlock.UnlockFeatureActivity
import com.brivirel.coloring_book.unlock.UnlockPrefsHelper
import com.brivirel.coloring_book.unlock.UnlockRunnable
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider
import com.brivirel.coloring_book.utils.display.FragmentTransactions
import com.brivirel.coloring_book.utils.display.PaletteUtils
import com.brivirel.mandala.coloring.book.R

class ColoringBottomPanelFragment : BaseFragment<ColoringBottomPanelViewModel>(),
        PalettePicker.PalettePickerCallback,
        LinearColorPicker.ColorListener {

    /**
     * Each picker getter looks the view up again on every access through requireView, so it throws
     * before the view exists or after it is destroyed, and yields null when the layout lacks that
     * picker.
     */
    private val linearColorPickerView: LinearColorPicker?
        get() = requireView().findViewById(ViewIds.linearColorPicker)

    internal val palettePickerView: PalettePicker?
        get() = requireView().findViewById(ViewIds.palettePicker)

    private val circularColorPickerView: CircularColorPicker?
        get() = requireView().findViewById(ViewIds.circularColorPicker)

    internal val playRewardedVideoBtnView: ImageButton?
        get() = requireView().findViewById(ViewIds.plaVideoBtn)


    /**
     * Resolved once when the fragment is constructed; it decides whether non-premium users may
     * create palettes without unlocking.
     */
    private val unlockedRemoteFeaturesStatusProvider: UnlockedRemoteFeaturesStatusProvider = Injection.get().provideUnlockedRemoteFeaturesStatusProvider()

    override fun getViewModelProviderFactory(): ViewModelProvider.Factory = coloringActivity.viewModelProviderFactory

    /**
     * The cast throws if the fragment is attached to any activity other than ColoringActivity.
     */
    private val coloringActivity: ColoringActivity
        get() = requireActivity() as ColoringActivity

    override fun getViewModel(): ColoringBottomPanelViewModel = coloringActivity.coloringBottomPanelViewModel

    private fun isPremium() = viewModel.isPremium()

    /**
     * With a circular picker, the view model resolves the color from the picker's index stream,
     * and a null result becomes -1. Otherwise the linear picker path is used with -1 as its
     * default.
     */
    val selectedColor: Int
        get() {
            val circularColorPickerView = circularColorPickerView
            return if (circularColorPickerView != null) {
                viewModel.getColorFromCircularObserver(this.circularColorPickerView?.indexChanges())
                        ?: -1
            } else {
                getSelectedColorFromLinearPicker(-1)
            }
        }

    /**
     * defaultColor survives only when there is no linear picker. If the picker reports -1, or null
     * mapped to -1, the view model derives a color from the palette instead; e.g. picker null → -1
     * → getColorFromPalette(-1).
     */
    private fun getSelectedColorFromLinearPicker(defaultColor: Int): Int {
        var colorInt = defaultColor
        if (linearColorPickerView != null) {
            colorInt = linearColorPickerView?.selectedColor ?: -1
            if (colorInt == -1) {
                colorInt = viewModel.getColorFromPalette(colorInt)
            }
        }
        return colorInt
    }

    /**
     * Non-premium users without the remote free-creation flag go to the unlock screen (request
     * 551); everyone else opens an empty palette editor.
     */
    override fun onAddPaletteClick() {
        if (!isPremium() && !unlockedRemoteFeaturesStatusProvider.createPaletteFree()) {
            //go to unlock dialog
            startUnlockPaletteCreationDialog()
        } else {
            startCreatePaletteActivity(null as Palette?)
        }
    }

    /**
     * Clears the linear picker's colors and shows the create-palette button. It returns early once
     * the view is destroyed, because the getters would throw.
     */
    override fun onAddPaletteItemSelected() {
        if (isViewDestroyed) {
            return
        }
        if (linearColorPickerView != null) {
            linearColorPickerView?.setColors(null, null, false, true)
        }
        setPlayRewardedVideoButtonVisibility(View.VISIBLE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coloring_bottom_panel, container, false)
    }

    /**
     * Picker callback: fromPicker=true skips pushing the color back into the picker that produced
     * it, then the view model is notified.
     */
    override fun onColorSelected(selectedColor: Int) {
        onColorSelected(selectedColor, true)
        viewModel.colorSelectedEvent(selectedColor)
    }

    private fun initClickListeners() {
        val playVideoButton = playRewardedVideoBtnView

        playVideoButton?.setOnClickListener {
            if (!isPremium() && !unlockedRemoteFeaturesStatusProvider.createPaletteFree()) {
                //go to unlock dialog
                startUnlockPaletteCreationDialog()
            } else {
                startCreatePaletteActivity((null as Palette?))
            }
        }
    }

    override fun onEditPaletteClick(palette: Palette, position: Int) {
        startCreatePaletteActivity(palette)
    }

    /**
     * A null palette id follows the same premium gate as adding a palette. Any other id opens the
     * view model's current palette for editing; the given id is not used to look it up.
     */
    override fun onEmptyColorClicked(paletteId: String?) {
        if (paletteId == null) {
            if (!isPremium() && !unlockedRemoteFeaturesStatusProvider.createPaletteFree()) {
                //go to unlock dialog
                startUnlockPaletteCreationDialog()
            } else {
                startCreatePaletteActivity((null as Palette?))
            }
        } else {
            startCreatePaletteActivity(viewModel.getPalette())
        }
    }

    /**
     * The analytics event records whether the palette is unlocked, using the same rule as
     * onPaletteSelected(palette, Boolean). Selection goes ahead whether or not the palette is
     * locked.
     */
    override fun onPaletteSelected(palette: Palette, position: Int) {
        if (isViewDestroyed) {
            return
        }
        val locked = !isPremium() && !palette.isFree && !UnlockPrefsHelper.isFeatureUnlocked(viewModel.prefsPalette(), palette.id)
        AnalyticsTracker2.track(ToolSelectedEvent(isPremium(), "Palette", palette.title, !locked))
        onPaletteSelected(palette, true)
    }

    /**
     * Tapping the already selected palette: a locked paid palette launches the unlock screen with
     * request 2301 and stops; otherwise the palette list opens.
     */
    override fun onSelectedPaletteClick(palette: Palette, position: Int) {
        if (!isPremium() && !palette.isFree) {
            if (!UnlockPrefsHelper.isFeatureUnlocked(viewModel.prefsPalette(), palette.id)) {
                startActivityForResult(UnlockFeatureActivity.launcher.createIntent(requireContext(), UnlockFeature.PALETTE, palette.id), 2301)
                return
            }
        }
        startPalettesActivity(palette)
    }

    /**
     * Observers are registered before initColorPicker hands the circular picker's index and click
     * streams to the view model.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initObservers()
        initUndoRedo()
        initColorPicker(savedInstanceState)
        initClickListeners()
    }

    private fun initObservers() {
        // On any premium change, the picker's premium flag is refreshed and palettes are
        // recomputed. The video button's current visibility is then re-applied, so the premium
        // rule in setPlayRewardedVideoButtonVisibility can hide it.
        viewModel.observePremiumData().observe(
                this,
                Observer { isPremium ->
                    if (isPremium != null) {
                        palettePickerView?.setPremium(isPremium)
                    }
                    viewModel.onPalettesChanged(null)
                    setPlayRewardedVideoButtonVisibility(playRewardedVideoBtnView?.visibility
                            ?: View.GONE)
                })

        viewModel.observePaletteClick().observe(this, Observer(this::observePaletteClickEvent))
        viewModel.observeSelectedEvent().observe(this, Observer(this::observeSelectColorEvent))
        viewModel.observeHistoryStateEvent().observe(this, Observer { historyState: ImageHistory.HistoryState? ->
            historyState?.let { this.observeHistoryStateEvent(it) }
        })

        viewModel.observePaletteChangeListData().observe(this, Observer { list ->
            list?.let { viewModel.onNewPaletteList(it) }
        })

        viewModel.observeCreatePaletteEvent().observe(this, Observer<Int> { selectedIndex ->
            selectedIndex?.let { viewModel.startCreatePalette(it) }
        })

        viewModel.observeStartCreatePaletteActivityEvent().observe(this, Observer<Pair<String, Int>> { pair ->
            pair?.let { startCreatePaletteActivity(it.first, it.second) }
        })

        viewModel.observeSetPalettesEvent().observe(this, Observer { list ->
            list?.let { palettePickerView?.setPalettes(it) }
        })

        // After the palette is applied, the coloring view receives the color read back from the
        // pickers.
        viewModel.observePaletteSelectedData().observe(this, Observer<Pair<Palette, Boolean>> { palette ->
            palette?.let {
                onPaletteSelected(it.first, it.second)
                viewModel.setColoringViewColor(selectedColor)
            }
        })

        viewModel.observeShowTutorialEvent().observe(this, Observer {
            showTutorial(true)
        })

        viewModel.observeOnExistingPaletteFoundEvent().observe(this, Observer {
            it?.let { onExistingPaletteFound(it.first, it.second) }
        })

        viewModel.observeOnNonFullPaletteFoundEvent().observe(this, Observer {
            it?.let { onNonFullPaletteFound(it.first, it.second) }
        })

        viewModel.observeOnPaletteNotFoundEvent().observe(this, Observer {
            it?.let { onPaletteNotFound(it) }
        })

        // Color.parseColor throws IllegalArgumentException for a malformed hexValue.
        viewModel.observeCircularPickerRotateEvent().observe(this, Observer {
            it?.let {
                circularColorPickerView?.selectColor(Color.parseColor(it.hexValue))
            }
        })
    }

    /**
     * Undo and redo are faded to half alpha and disabled when their direction has no history.
     * Undo's integer 1 is converted to a float.
     */
    private fun observeHistoryStateEvent(historyState: ImageHistory.HistoryState) {
        requireView().findViewById<ImageButton>(ViewIds.undo_btn)
                .animate()
                .alpha((if (historyState.backward) 1 else 0.5f).toFloat())
        requireView().findViewById<ImageButton>(ViewIds.undo_btn)
                .isEnabled = historyState.backward
        requireView().findViewById<ImageButton>(ViewIds.redo_btn)
                .animate()
                .alpha((if (historyState.forward) 1f else 0.5f))
        requireView().findViewById<ImageButton>(ViewIds.redo_btn)
                .isEnabled = historyState.forward
    }

    /**
     * Acts only on a true click from a circular picker: it stops the pulse, stores that the pulse
     * should no longer show, and opens the palette list for the current palette.
     */
    private fun observePaletteClickEvent(f: Boolean?) {
        val circularColorPickerView = circularColorPickerView
        if (circularColorPickerView != null && f != null && f) {
            circularColorPickerView.setPulsing(false, lifecycle)
            viewModel.setPrefShowPulseButtonPrefValueFalse()
            startPalettesActivity(viewModel.getPalette())
        }
    }

    /**
     * A value of -1 opens the palette editor at index -1 and asks the view model to check the
     * selected color. Any other value is treated as a color chosen in the picker.
     */
    private fun observeSelectColorEvent(i: Int?) {
        if (i != null) {
            if (i == -1) {
                startCreatePaletteActivity(viewModel.getPalette(), i, false)
                viewModel.checkPaletteColor(selectedColor, circularColorPickerView == null)
            } else {
                onColorSelected(i, true)
                viewModel.colorSelectedEvent(i)
            }
        }
    }

    /**
     * Both steps pass false, so the found palette and color are pushed back into the pickers
     * instead of being taken as user picks.
     */
    private fun onExistingPaletteFound(palette: Palette, colorInt: Int) {
        onPaletteSelected(palette, false)
        onColorSelected(colorInt, false)
    }

    private fun onNonFullPaletteFound(palette: Palette?, colorInt: Int) {
        startCreatePaletteActivity(palette, colorInt, false)
    }

    /**
     * The dialog is tagged "create_palette" and carries the color in its argument bundle under
     * "palette_color". Its button results are not handled in this class.
     */
    private fun onPaletteNotFound(colorInt: Int) {
        val builder = BaseAlertDialog.Builder("create_palette")
        builder.setPositiveBtnRes(R.string.btn_ok)
        builder.setNegativeBtnRes(R.string.btn_cancel)
        builder.setGraphicRes(R.drawable.gr_brush)
        builder.setTitleRes(R.string.custom_palette_create_dialog_no_color_title)
        builder.setMessageRes(R.string.custom_palette_create_dialog_no_color_msg)
        val dialogBundle = builder.build()
        dialogBundle.putInt("palette_color", colorInt)

        FragmentTransactions.showFragment(requireFragmentManager(), BaseAlertDialog.newInstance(dialogBundle), "create_palette")
    }


    /**
     * Premium always forces GONE. The view is only written when the requested value differs from
     * its current one, and nothing happens without the button.
     */
    internal fun setPlayRewardedVideoButtonVisibility(visibility: Int) {
        var visibility = visibility
        if (playRewardedVideoBtnView != null) {
            if (viewModel.isPremium()) {
                visibility = View.GONE
            }
            if (visibility == playRewardedVideoBtnView?.visibility) {
                return
            }
            playRewardedVideoBtnView?.visibility = visibility
        }
    }

    /**
     * The interstitial tracker is bumped only when forceAd is true and the tutorial manager
     * reports it showed nothing. The undo button's enabled state is passed to the tutorial check.
     */
    private fun showTutorial(forceAd: Boolean) {
        if (!TutorialManager.getInstance().showColorPickerIfNeeded(coloringActivity, requireView().findViewById<ImageButton>(ViewIds.undo_btn).isEnabled) && forceAd) {
            InterstitialAdController.trackPaletteSelected()
        }
    }

    private fun initUndoRedo() {
        initHistoryButton(requireView().findViewById<ImageButton>(ViewIds.redo_btn))
        initHistoryButton(requireView().findViewById<ImageButton>(ViewIds.undo_btn))
    }

    /**
     * The linear picker's index is restored from "color_index" only when it is non-negative. A
     * circular picker gets mode 0 and reactive streams. Only without one does the fragment
     * register itself as the linear listener and palette callback, so the PalettePicker and
     * LinearColorPicker callbacks here are reached only in the linear layout.
     */
    private fun initColorPicker(savedInstanceState: Bundle?) {
        val linearPickerView = linearColorPickerView
        val circularPickerView = circularColorPickerView
        val palettePicker = palettePickerView
        palettePicker?.setPremium(viewModel.isPremium())

        if (linearPickerView != null && savedInstanceState != null) {
            val index = savedInstanceState.getInt("color_index", -1)
            if (index >= 0) {
                linearPickerView.setSelectedColorIndex(index, false)
            }
        }

        if (circularPickerView != null) {
            circularPickerView.setMode(0)
            if (viewModel.prefShowPulseButtonPrefValue) {
                circularPickerView.setPulsing(true, this.lifecycle)
            }

            viewModel.observeSelectedColor(circularPickerView.indexChanges())
            viewModel.observePaletteClick(circularPickerView.clicks())
        } else {
            linearPickerView?.setListener(this)
            palettePickerView?.setCallback(this)
        }
    }

    /**
     * History buttons start disabled at half alpha until the first history state arrives.
     */
    private fun initHistoryButton(view: ImageView) {
        view.alpha = 0.5f
        view.isEnabled = false
    }

    /**
     * Request 551 is the create-palette unlock: on success the editor opens with fromUnlock=true.
     * Request 2301 is the per-palette unlock: the palette in the result, if any, becomes selected
     * in the palette picker.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 551 && resultCode == Activity.RESULT_OK) {
            startCreatePaletteActivity(null, 0, true)
        } else if (requestCode == 2301
                && resultCode == Activity.RESULT_OK) {
            val palette = UnlockRunnable.getPaletteFromResult(data)
            if (palette != null) {
                palettePickerView?.setSelectedPalette(palette)
            }
        }
    }

    /**
     * When fromPicker is true, the pickers already show the color. Otherwise each existing picker
     * is updated so it matches the coloring view.
     */
    private fun onColorSelected(selectedColor: Int, fromPicker: Boolean) {
        viewModel.setColoringViewColor(selectedColor)
        if (!fromPicker) {
            if (circularColorPickerView != null) {
                circularColorPickerView?.selectColor(selectedColor)
            }
            if (linearColorPickerView != null) {
                linearColorPickerView?.setSelectedColor(selectedColor, false)
            }
        }
    }

    /**
     * A circular picker receives padded palette colors and the palette info. A linear picker
     * receives the raw colors plus an unlocked flag, and the video button is hidden. Example: old
     * id "a", new id "b", updateRecycler true → showTutorial(false). The same id, a null old id or
     * updateRecycler false instead syncs the palette picker. The view model always receives the
     * new palette id.
     */
    private fun onPaletteSelected(palette: Palette, updateRecycler: Boolean) {
        val linearPickerView = linearColorPickerView
        val circularPickerView = circularColorPickerView

        if (circularPickerView != null) {
            circularPickerView.setColors(PaletteUtils.getPaddedPaletteColors(palette))
            circularPickerView.setPaletteInfo(palette.id, palette.locTitle, palette.displayNo)
        } else {
            if (linearPickerView != null) {
                val oldPaletteId = linearPickerView.paletteId
                val newPaletteId = palette.id
                val unlocked = palette.isFree
                        || isPremium()
                        || UnlockPrefsHelper.isFeatureUnlocked(viewModel.prefsPalette(), palette.id)
                linearPickerView.setColors(palette.id, PaletteUtils.getPaletteColors(palette), unlocked, true)
                setPlayRewardedVideoButtonVisibility(View.GONE)
                if (updateRecycler && oldPaletteId != null && oldPaletteId != newPaletteId) {
                    showTutorial(false)
                } else {
                    palettePickerView?.setSelectedPalette(palette, false)
                }
            }
        }
        viewModel.setPalette(palette.id)
    }

    /**
     * When the fragment resumes, the palette id shown by whichever picker exists is handed to the
     * view model, which decides whether to refresh. The id is null when neither picker exists.
     */
    override fun onResume() {
        super.onResume()
        var paletteId: String? = null
        if (circularColorPickerView != null) {
            paletteId = circularColorPickerView?.paletteId

        } else if (linearColorPickerView != null) {
            paletteId = linearColorPickerView?.paletteId
        }
        viewModel.updatePaletteIfChanged(paletteId)
    }

    /**
     * Stores the linear picker's index for initColorPicker to restore; a null index is saved as
     * -1.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (linearColorPickerView != null) {
            outState.putInt("color_index", linearColorPickerView?.selectedIndex ?: -1)
        }
    }

    private fun startCreatePaletteActivity(palette: Palette?) {
        startCreatePaletteActivity(palette, 0, false)
    }

    /**
     * The edit intent carries the view model's image id together with the color index and the
     * fromUnlock flag.
     */
    private fun startCreatePaletteActivity(palette: Palette?, colorIndex: Int, fromUnlock: Boolean) {
        startActivity(CreatePaletteActivity.createEditIntent(requireContext(), palette, viewModel.getImageId(), colorIndex, fromUnlock))
    }

    /**
     * Opens a new-palette editor with the author name delivered by the view model's start-create
     * event.
     */
    private fun startCreatePaletteActivity(newPaletteAuthorName: String?, colorIndex: Int) {
        startActivity(CreatePaletteActivity.createNewIntent(requireContext(), newPaletteAuthorName, viewModel.getImageId(), colorIndex, false))
    }

    /**
     * A null palette is silently ignored, so nothing opens.
     */
    private fun startPalettesActivity(palette: Palette?) {
        if (palette != null) {
            startActivity(PalettesActivity.newIntent(requireContext(), viewModel.getImageId(), palette, circularColorPickerView != null))
        }
    }

    private fun startUnlockPaletteCreationDialog() {
        startActivityForResult(UnlockFeatureActivity.launcher.createIntent(requireContext(), UnlockFeature.CREATE_PALETTE, null), 551)
    }

    override fun onUnselectableColorClicked() {}
}
