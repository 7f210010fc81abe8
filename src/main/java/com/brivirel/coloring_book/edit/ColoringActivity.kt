/*
 * The activity builds one ViewModelFactory that holds all five view models, fed from the launching
 * Intent, and every view-model getter asks the provider for them. onCreate binds views, restores
 * the tool choice, wires the seek bar and the undo and redo listeners, then registers LiveData
 * observers. Most reactions arrive as events from the view models and end in activity methods such
 * as applyTool and onColorChanged. Those methods push state into the ColoringView and back into
 * the other view models. The ColoringView is only built once the image has loaded, and the image
 * layers reach it afterwards through initImage.
 */
package com.brivirel.coloring_book.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.brivirel.coloring_book.ColoringBookComponent
import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.color_picker.LongPressColorPickerView
import com.brivirel.coloring_book.color_picker.v2.CircularColorPicker
import com.brivirel.coloring_book.data.model.content.Image
import com.brivirel.coloring_book.domain.model.media.RecolorModel
import com.brivirel.coloring_book.edit.coloring_tools.models.ColoringTool
import com.brivirel.coloring_book.edit.config.WeakDeviceDetector
import com.brivirel.coloring_book.edit.data.ImageLayers
import com.brivirel.coloring_book.edit.drawing.view.ColoringView
import com.brivirel.coloring_book.edit.drawing.view.HistoryDataMapper
import com.brivirel.coloring_book.edit.utils.AutoSaver
import com.brivirel.coloring_book.edit.utils.ColoringBadgeNewController
import com.brivirel.coloring_book.edit.utils.ColoringTouchHandler
import com.brivirel.coloring_book.edit.utils.ColoringTouchHandlerOwner
import com.brivirel.coloring_book.edit.utils.configImagePosition
import com.brivirel.coloring_book.edit.utils.detectDrawingArea
import com.brivirel.coloring_book.edit.utils.getPointOfLongClick
import com.brivirel.coloring_book.edit.utils.getPointOnColoringView
import com.brivirel.coloring_book.edit.utils.isLongPressInImageBounds
import com.brivirel.coloring_book.edit.utils.setPointOfLongClick
import com.brivirel.coloring_book.edit.view.LinearColorPicker
import com.brivirel.coloring_book.edit.view.PalettePicker
import com.brivirel.coloring_book.image_history.DrawingRevision
import com.brivirel.coloring_book.magic_background.view.BackgroundType
import com.brivirel.coloring_book.ui.common.BaseActivity
import com.brivirel.coloring_book.ui.common.BaseAlertDialog
import com.brivirel.coloring_book.ui.magic_background.MagicBackgroundActivity
import com.brivirel.coloring_book.ui.magic_background.MagicBgPromoActivity
import com.brivirel.coloring_book.ui.premium.ColoringPremiumActivity
import com.brivirel.coloring_book.ui.tutorial.SoundOnboardingTutorialFragment
import com.brivirel.coloring_book.ui.tutorial.Tutorial2DialogFragment
import com.brivirel.coloring_book.unlock.UnlockFeature
import com.brivirel.coloring_book.unlock.UnlockFeatureActivity
import com.brivirel.coloring_book.utils.display.FragmentTransactions
import com.brivirel.coloring_book.view.FadingBackgroundView
import com.brivirel.coloring_book.viewmodel.ViewModelFactory
import com.brivirel.mandala.coloring.book.R
import com.flask.floatingactionmenu.FloatingActionButton
import com.flask.floatingactionmenu.FloatingActionMenu
import com.flask.floatingactionmenu.FloatingActionToggleButton
import java.nio.ByteBuffer

/**
 * The coloring editor. It shows the image with its ColoringView, fills the tapped region with the
 * chosen colour and tool through the Colorizer, draws with the drawing tools, and hosts the bottom
 * panel (palettes, undo and redo), the left tools (textures, magic background), the tool buttons
 * and the tools drawer. The image is saved when the screen goes to the background, and every
 * AutoSaver interval while it is shown. The menu's reset clears the page once the user confirms it.
 */
class ColoringActivity : BaseActivity<ColoringViewModel>(), ColoringTouchHandlerOwner, AutoSaver.Callback, BaseAlertDialog.Listener {

    //region Views bound by ColoringActivity_ViewBinding
    @JvmField var toolbar: Toolbar? = null
    /**
     * The tools drawer opens from its end edge. chooseToolByButton and onClickDrawer open it, and
     * onClickDrawerLock can pin it open.
     */
    @JvmField var rootContentView: DrawerLayout? = null
    @JvmField var imageView: ImageView? = null
    @JvmField var circularColorPicker: CircularColorPicker? = null
    @JvmField var linearColorPicker: LinearColorPicker? = null
    @JvmField var palettePicker: PalettePicker? = null
    @JvmField var playRewardedVideoBtn: View? = null
    @JvmField var bottomPanel: ViewGroup? = null
    @JvmField var undoBtn: ImageView? = null
    @JvmField var redoBtn: ImageView? = null
    @JvmField var contentLayout: RelativeLayout? = null
    @JvmField var longPressColorView: LongPressColorPickerView? = null
    @JvmField var drawingViewContainer: FrameLayout? = null
    @JvmField var leftToolMenu: FloatingActionMenu? = null
    @JvmField var toolMenuFading: FadingBackgroundView? = null
    @JvmField var leftFabMenuToggle: FloatingActionToggleButton? = null
    @JvmField var widthSeekBarContainer: ViewGroup? = null
    @JvmField var widthSeekBar: SeekBar? = null
    @JvmField var progressBarWrapper: FrameLayout? = null
    @JvmField var backgroundButton: FloatingActionButton? = null
    @JvmField var textureContainer: ViewGroup? = null
    @JvmField var textureRecyclerView: RecyclerView? = null
    @JvmField var modeSwitch: ImageView? = null
    @JvmField var badgeNew: ImageView? = null
    @JvmField var toolsDrawer: FrameLayout? = null
    @JvmField var toolsRecyclerView: RecyclerView? = null
    @JvmField var btnDrawing: ImageView? = null
    @JvmField var btnFilling: ImageView? = null
    @JvmField var btnEraser: ImageView? = null
    @JvmField var ivDrawing: ImageView? = null
    @JvmField var ivFilling: ImageView? = null
    @JvmField var ivEraser: ImageView? = null
    @JvmField var btnToolsContainer: View? = null
    @JvmField var drawerLock: ImageView? = null
    @JvmField var fillingProgress: ProgressBar? = null
    @JvmField var measurementProgress: ProgressBar? = null
    @JvmField var fillingDone: ImageView? = null
    /**
     * Passed to ColoringTouchHandler only once, in onCreate after binding, so a later change does
     * not reach the handler.
     */
    @JvmField var maximumScale: Float = 0f
    //endregion

    private val injection = Injection.get()
    /**
     * Every tool lookup by id below goes through this repository. The starting tool ids in the
     * fields that follow are read from it when the activity object is constructed, before onCreate
     * runs.
     */
    private val coloringToolsRepository = injection.provideColoringToolsRepository()
    private val performanceChecker = injection.providePerformanceChecker()
    private val prefsRepository = injection.providePreferences()

    private var unbinder: Unbinder? = null
    private var coloringView: ColoringView? = null
    private var touchHandler: ColoringTouchHandler? = null
    private var badgeNewController: ColoringBadgeNewController? = null
    /**
     * Enabled in onResume and disabled in onPause, so periodic saves through onAutoSave only
     * happen while the screen is in the foreground.
     */
    private val autoSaver = AutoSaver()

    /**
     * The drawing buttons start on the tool whose id is 1, and the filling buttons start on the
     * simple fill. applyTool overwrites both, and onCreate restores them from the saved state.
     */
    private var lastDrawingToolId = coloringToolsRepository.getColoringToolByToolId(1).toolId
    private var lastFillingToolId = coloringToolsRepository.getSimpleFill().toolId
    /**
     * Toggled only by onClickDrawerLock and not written to the saved state, so it starts unlocked
     * after recreation.
     */
    private var isDrawerLocked = false

    /** Set by OnCreateTextureUnitListener once the renderer knows its texture units. */
    var isEnoughTextureImageUnits = false

    /**
     * Starts on the filling tool, so a new editor opens ready to fill. Only applyTool and the
     * restore in onCreate change it.
     */
    override var coloringToolId: Int = lastFillingToolId
        private set

    /**
     * Looked up on every read, so it always follows coloringToolId.
     */
    override val isDrawing: Boolean
        get() = coloringToolsRepository.getColoringToolByToolId(coloringToolId).isDrawing

    /**
     * Compared on every read; applyTool relies on this after it changes coloringToolId.
     */
    private val isEraser: Boolean
        get() = coloringToolId == coloringToolsRepository.getEraser().toolId

    /**
     * Starts red and changes only in onColorChanged. It is not written to the saved-instance
     * bundle.
     */
    override var selectedColor: Int = Color.RED
        private set

    /**
     * Throws if read before ButterKnife binds the views in onCreate.
     */
    override val image: ImageView
        get() = imageView!!

    /**
     * Reads the long-press view's point; like image, it throws if the view is not bound.
     */
    override val pointOfLongClick: PointF
        get() = longPressColorView!!.getPointOfLongClick()

    /**
     * Answered by the view model on each read.
     */
    override val isLastFillingComplete: Boolean
        get() = viewModel.isLastFillingComplete()

    //region View models: one instance each for this activity, shared with its fragments
    private val factory: ViewModelFactory by lazy { createViewModelFactory() }

    /**
     * Hands out the lazily built factory, so the first call to this or to any view-model getter
     * builds all five view models.
     */
    override fun getViewModelProviderFactory(): ViewModelProvider.Factory = factory

    /**
     * ViewModelProviders returns the instance already stored for this activity when there is one,
     * and only otherwise takes it from the factory.
     */
    public override fun getViewModel(): ColoringViewModel =
            ViewModelProviders.of(this, factory).get(ColoringViewModel::class.java)

    /**
     * Each getter repeats the provider lookup on every read rather than caching; the activity's
     * ViewModelStore keeps the returned instance stable.
     */
    val coloringBottomPanelViewModel: ColoringBottomPanelViewModel
        get() = ViewModelProviders.of(this, factory).get(ColoringBottomPanelViewModel::class.java)

    val coloringLeftToolsViewModel: ColoringLeftToolsViewModel
        get() = ViewModelProviders.of(this, factory).get(ColoringLeftToolsViewModel::class.java)

    val coloringToolsButtonsViewModel: ColoringToolsButtonsViewModel
        get() = ViewModelProviders.of(this, factory).get(ColoringToolsButtonsViewModel::class.java)

    val coloringToolsDrawerViewModel: ColoringToolsDrawerViewModel
        get() = ViewModelProviders.of(this, factory).get(ColoringToolsDrawerViewModel::class.java)

    /**
     * Builds all five view models at once. The same colorizer goes to both ColoringViewModel and
     * ColoringLeftToolsViewModel, so fills and textures work on one Colorizer object.
     */
    private fun createViewModelFactory(): ViewModelFactory {
        val component = ColoringBookComponent.getInstance()
        val colorizer = injection.provideColorizer()
        val coloringViewModel = ColoringViewModel(
                prefsRepository,
                injection.provideConnectivity(),
                injection.provideImageRepository(),
                injection.provideRelaxingSoundsManager(),
                performanceChecker,
                injection.provideImageCreator(),
                coloringToolsRepository,
                injection.provideUnlockedRemoteFeaturesStatusProvider(),
                colorizer
        )
        // The id may be null if the extra is missing. The bottom panel receives the same value
        // right after.
        coloringViewModel.imageId = intent.getStringExtra(EXTRA_IMAGE_ID)
        // The cast is to a nullable type, so an Intent without a recolor model gives null.
        // newIntentRecolorModel stores it as a Serializable, which RecolorModel implements.
        coloringViewModel.recolorModel = intent.getSerializableExtra(EXTRA_RECOLOR_MODEL) as RecolorModel?
        coloringViewModel.intersDisabled = intent.getBooleanExtra(EXTRA_INTERS_DISABLED, false)

        val bottomPanelViewModel = ColoringBottomPanelViewModel(prefsRepository, component.createPaletteRepository(), component.createKeyValueStore())
        bottomPanelViewModel.setImageId(coloringViewModel.imageId)

        // The factory hands out these ready-made instances. The tools buttons and tools drawer
        // view models take no dependencies.
        return ViewModelFactory(
                coloringViewModel,
                bottomPanelViewModel,
                ColoringLeftToolsViewModel(prefsRepository, component.createMagicPhotoTapCounter(), component.createTextureInteractor(),
                        injection.provideResourceLoader(), colorizer, injection.provideUnlockedRemoteFeaturesStatusProvider()),
                ColoringToolsButtonsViewModel(),
                ColoringToolsDrawerViewModel()
        )
    }
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the layout is set and before any view-model work starts.
        WeakDeviceDetector().configureFillParams()
        setContentView(R.layout.activity_coloring)
        // Binding fills the @JvmField views, and everything below that touches a view depends on
        // it. The unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Restoring happens before the ColoringView exists, so the first applyTool in
        // onImageLoaded uses the restored tool. Each default is the field's current value, so a
        // missing key changes nothing.
        savedInstanceState?.let {
            coloringToolId = it.getInt(EXTRA_TOOL, coloringToolId)
            lastDrawingToolId = it.getInt(EXTRA_TOOL_DRAW, lastDrawingToolId)
            lastFillingToolId = it.getInt(EXTRA_TOOL_FILL, lastFillingToolId)
        }

        // The handler calls back into this activity as its ColoringTouchHandlerOwner. It receives
        // the image view's scale type as the layout bound it.
        touchHandler = ColoringTouchHandler(this, maximumScale, image.scaleType)
        // Added as a lifecycle observer, so the badge controller follows the activity's lifecycle
        // events.
        badgeNewController = ColoringBadgeNewController(badgeNew, prefsRepository).also { lifecycle.addObserver(it) }
        // The same listener types also back onUndoClick and onRedoClick, which build a new
        // listener on each click.
        undoBtn?.setOnClickListener(UndoClickListener(this))
        redoBtn?.setOnClickListener(RedoClickListener(this))
        // The seek bar gets the last index of the eraser's width array; with 5 widths that is 4.
        widthSeekBar?.let { LineSeekBarHelperProvider().initSeekBar(it, coloringToolsRepository.getEraser().widthArray.size - 1) }
        // Set after the range is known, so the default index is not cut down by an earlier,
        // smaller maximum.
        widthSeekBar?.progress = DEFAULT_LINE_WIDTH_INDEX
        widthSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // The listener is attached after the default progress is set, so that first value does
            // not pass through here. Later moves are ignored while there is no ColoringView.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                coloringView?.lineSizeIndex = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // The observers are registered before the calls below, whose results reach the activity
        // through them.
        initObservers()
        // The magic photo mode acts once as a tap on the magic background button.
        if (savedInstanceState == null && intent.getBooleanExtra(EXTRA_MAGIC_BACKGROUND, false)) {
            // Checking that savedInstanceState is null keeps this to the first creation, so a
            // rotation does not repeat it.
            coloringLeftToolsViewModel.showMagicPromoIfNeed()
        }
        viewModel.observeHistoryState()
        viewModel.showTutotialsIfNeed()
    }

    /**
     * Every observer is bound to this activity's lifecycle, so callbacks only arrive while it is
     * at least started, and they stop at destroy.
     */
    private fun initObservers() {
        // onImageLoaded removes this observer itself, so the editor is built once per activity.
        viewModel.observeImage().observe(this, Observer { image -> onImageLoaded(image) })
        viewModel.observeInitImageEvent().observe(this, Observer { layers -> layers?.let { initImage(it) } })
        // Canvas updates go straight to the ColoringView and are ignored while it does not exist.
        viewModel.observeUpdateImageEvent().observe(this, Observer { result -> result?.let { coloringView?.changeCanvas(it) } })
        // Only a true value clears the view; false or null does nothing.
        viewModel.observeImageResetEvent().observe(this, Observer { reset -> if (reset == true) coloringView?.clear() })
        viewModel.observeChangeBackgroundEvent().observe(this, Observer { bitmap -> bitmap?.let { coloringView?.changeBackground(it) } })
        // History state changes are handed on to the bottom panel's view model.
        viewModel.observeHistoryStateEvent().observe(this, Observer { state -> state?.let { coloringBottomPanelViewModel.historyStateChanged(it) } })
        // The notice carries no value and only triggers a new measurement. The result comes back
        // through observeFillingProgressData below.
        viewModel.observeNotifyProgressChangedEvent().observe(this, Observer { viewModel.measurePercentOfFilling() })
        viewModel.observeFillingProgressData().observe(this, Observer { percent ->
            percent?.let {
                fillingProgress?.progress = it.toInt()
                // The percentage is truncated for the bar: 99.6 shows 99 and keeps the done mark
                // hidden. Only 100 or more shows it.
                fillingDone?.visibility = if (it >= 100.0) View.VISIBLE else View.GONE
            }
        })
        // The first value of the pair decides. True applies the tool at once, and false opens that
        // tool's tutorial screen instead.
        viewModel.observeToolSelectedEvent().observe(this, Observer { pair ->
            pair?.let { if (it.first) applyTool(it.second) else viewModel.openTutorialToolActivity(it.second) }
        })
        // The pair's two values are passed to the premium screen's intent as they stand.
        viewModel.observeOpenColoringPremiumActivityEvent().observe(this, Observer { pair ->
            pair?.let { startActivity(ColoringPremiumActivity.createIntent(this, it.first, it.second)) }
        })
        // The example fill made by fillExample is shown by the tools drawer.
        viewModel.observeExampleFillData().observe(this, Observer { bitmap -> bitmap?.let { coloringToolsDrawerViewModel.setExampleFilledBitmap(it) } })
        viewModel.observeTutorial2DialogFragmentEvent().observe(this, Observer {
            Tutorial2DialogFragment().show(supportFragmentManager, TAG_DIALOG_TUTORIAL_2)
        })
        viewModel.observeSoundOnboardingTutorialFragmentEvent().observe(this, Observer {
            SoundOnboardingTutorialFragment().show(supportFragmentManager, TAG_DIALOG_TUTORIAL_SOUNDS)
        })

        // Within this activity, onColorChanged is reached only through this observer.
        coloringBottomPanelViewModel.observeSetColoringViewColorData().observe(this, Observer { color -> color?.let { onColorChanged(it) } })

        // The drawing and filling buttons reopen the last tool of their kind, while the eraser
        // button always asks for the eraser.
        coloringToolsButtonsViewModel.observeBtnDrawing().observe(this, Observer { chooseToolByButton(lastDrawingToolId, isDrawButton = true) })
        coloringToolsButtonsViewModel.observeBtnFilling().observe(this, Observer { chooseToolByButton(lastFillingToolId, isDrawButton = false) })
        coloringToolsButtonsViewModel.observeBtnEraser().observe(this, Observer {
            viewModel.clickTool(coloringToolsRepository.getEraser())
        })

        // Like the buttons, a drawer click goes through viewModel.clickTool rather than straight
        // to applyTool.
        coloringToolsDrawerViewModel.observeClickToolEvent().observe(this, Observer { tool -> tool?.let { viewModel.clickTool(it) } })
        coloringToolsDrawerViewModel.observeSetAdjustButtonIconsColorsEvent().observe(this, Observer { state ->
            state?.let { coloringToolsButtonsViewModel.adjustButtonIconsColors(it.currentColor, it.coloringToolId, it.isEraser, it.isDrawing) }
        })

        coloringLeftToolsViewModel.observeTexture().observe(this, Observer { texture -> coloringView?.changeTexture(texture) })
        // The first value is negated: trackTextureSelect receives true when first is false.
        coloringLeftToolsViewModel.observeTextureAvailableEvent().observe(this, Observer { pair ->
            pair?.let { viewModel.trackTextureSelect(!it.first, it.second.id) }
        })
        // The texture id may be null; it goes to the unlock screen as the feature's argument.
        coloringLeftToolsViewModel.observeOpenPremiumTextureEvent().observe(this, Observer { textureId ->
            startActivity(UnlockFeatureActivity.launcher.createIntent(this, UnlockFeature.TEXTURE, textureId))
        })
        // The promo is marked as shown before its screen starts.
        coloringLeftToolsViewModel.observeShowMagicPromoEvent().observe(this, Observer {
            coloringLeftToolsViewModel.setIsMagicPromoShown()
            startActivity(MagicBgPromoActivity.createIntent(this))
        })
        // A null or false value counts as not allowed. It is tracked as false and leads to the
        // unlock screen for the magic photo feature. True opens the camera background picker and
        // waits for its result.
        coloringLeftToolsViewModel.observePickBackGroundEvent().observe(this, Observer { allowed ->
            viewModel.trackOpenMagicBackground(allowed == true)
            if (allowed == true) {
                // The result comes back in onActivityResult under REQUEST_MAGIC_BACKGROUND.
                startActivityForResult(MagicBackgroundActivity.newIntent(this, viewModel.imageId, BackgroundType.CAMERA, false), REQUEST_MAGIC_BACKGROUND)
            } else {
                startActivity(UnlockFeatureActivity.launcher.createIntent(this, UnlockFeature.MAGIC_PHOTO, null))
            }
        })
    }

    /** Builds the ColoringView for the loaded image and starts the Colorizer on it. */
    private fun onImageLoaded(image: Image?) {
        // Removed first, so a later emission cannot build a second ColoringView into the
        // container.
        viewModel.observeImage().removeObservers(this)
        // A null image closes the editor before any view is made.
        if (image == null) {
            finish()
            return
        }
        // The ColoringView is created in code, not from the layout, with the repository's tool
        // list and the main background colour.
        val view = ColoringView(this, coloringToolsRepository.toolsForColoringView, ContextCompat.getColor(this, R.color.main_bg))
        coloringView = view
        // Each revision that the surface records is handed to the view model to save.
        view.setHistoryCallback(object : com.brivirel.coloring_book.gl.DrawingSurfaceView.HistoryListener {
            override fun saveRevision(data: com.brivirel.coloring_book.edit.drawing.view.HistoryData) {
                viewModel.saveRevision(data)
            }
        })
        // The renderer's answer about its texture units arrives later through this listener. Until
        // then isEnoughTextureImageUnits stays false and the drawing mode switch stays hidden.
        view.sendTextureUnitCommand(OnCreateTextureUnitListener(this))
        drawingViewContainer?.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // From here the touch handler works on the new view.
        touchHandler?.setLayer(view)
        // applyTool sets the tool id and colour on the view, so it can only take full effect now
        // that the view exists.
        applyTool(coloringToolsRepository.getColoringToolByToolId(coloringToolId))

        // The layers are sent once the image view has been laid out at its final position.
        this.image.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            this.image.configImagePosition(performanceChecker.getImageSize())
            viewModel.emitImageLayoutReadySubjectItem(true)
        }
        viewModel.loadImage()
        viewModel.observeCanvas()
        viewModel.observeBackground()
        viewModel.prepareToColoring(image)
        // A missing category becomes an empty string.
        viewModel.trackArtworkContentInteractionEventStart(image, 0, intent.getStringExtra(EXTRA_CATEGORY) ?: "")
    }

    /**
     * Puts the stub drawable into the image view, then gives the ColoringView every layer. A
     * missing canvas gives a size of 0 by 0. Finally it hides the progress wrapper and lets the
     * touch handler update.
     */
    private fun initImage(layers: ImageLayers) {
        val canvas = layers.canvas
        image.setImageResource(performanceChecker.getImageStubResource())
        // detectDrawingArea reads the image view after its stub has been set.
        coloringView?.initImage(layers.texture, layers.drawingLayer, layers.circuit, canvas, layers.background,
                canvas?.width ?: 0, canvas?.height ?: 0, image.detectDrawingArea())
        progressBarWrapper?.visibility = View.GONE
        touchHandler?.update()
    }

    //region Tools
    private fun chooseToolByButton(toolId: Int, isDrawButton: Boolean) {
        // The drawer view model receives the state from before the switch, since isEraser,
        // isDrawing and the colour still describe the old tool. After that the new tool is
        // requested and the drawer is opened.
        coloringToolsDrawerViewModel.choseToolByButton(toolId, isEraser, isDrawing, isDrawButton, selectedColor)
        viewModel.clickTool(coloringToolsRepository.getColoringToolByToolId(toolId))
        rootContentView?.openDrawer(GravityCompat.END)
    }

    private fun applyTool(tool: ColoringTool) {
        // This changes first, so isEraser and the other reads below already describe the new tool.
        coloringToolId = tool.toolId
        // The eraser does not become the drawing button's tool, even when it counts as a drawing
        // tool.
        if (tool.isDrawing && !isEraser) lastDrawingToolId = tool.toolId
        if (!tool.isDrawing) lastFillingToolId = tool.toolId

        coloringView?.toolId = tool.toolId
        coloringView?.color = selectedColor
        // A drawing tool turns the handler active and limits dragging to two fingers. A filling
        // tool turns both off.
        touchHandler?.setActive(tool.isDrawing)
        touchHandler?.setTwoFingersDraggingOnly(tool.isDrawing)
        // The width seek bar is only shown for tools that ask for it.
        widthSeekBarContainer?.visibility = if (tool.isNeedSizeSeekBar) View.VISIBLE else View.GONE
        setSwitchOfModesAndBadgeVisibility()

        coloringToolsDrawerViewModel.setSelectedToolId(tool.toolId)
        coloringToolsButtonsViewModel.adjustButtonsAlpha(isEraser, tool.isDrawing)
        coloringToolsButtonsViewModel.setImageResourceOfButtons(isEraser, tool.isDrawing, tool.imageIconResource)
        coloringToolsButtonsViewModel.adjustButtonIconsColors(selectedColor, tool.toolId, isEraser, tool.isDrawing)
        // Only filling tools get a preview fill in the current colour; the bitmap returns through
        // observeExampleFillData.
        if (!tool.isDrawing) viewModel.fillExample(selectedColor, tool.toolId)
        // The tool is tracked under its English name.
        viewModel.trackChangeColoringInstrument(coloringToolsRepository.getEnglishNameOfTool(tool.toolId), true)
    }

    /**
     * The tool stays the same. The colour goes to the view, the drawer and the button icons, and
     * for a filling tool a new example fill is made, much as applyTool does for a tool change.
     */
    private fun onColorChanged(color: Int) {
        selectedColor = color
        coloringView?.color = color
        coloringToolsDrawerViewModel.setSelectedColor(color)
        coloringToolsButtonsViewModel.adjustButtonIconsColors(color, coloringToolId, isEraser, isDrawing)
        if (!isDrawing) viewModel.fillExample(color, coloringToolId)
    }

    /** Shows the mode switch where the current tool has a second mode, with its "new" badge. */
    fun setSwitchOfModesAndBadgeVisibility() {
        // In drawing mode the switch needs enough texture units, while fill mode always allows it.
        // For example, a drawing tool with isEnoughTextureImageUnits false hides the switch, and
        // the eraser hides it in every case.
        val isSegmentMode = isDrawing
        val allowed = !isSegmentMode || isEnoughTextureImageUnits
        modeSwitch?.visibility = if (allowed && !isEraser) View.VISIBLE else View.GONE
        badgeNewController?.adjustBadgeVisibility(allowed && !isEraser, isSegmentMode)
    }
    //endregion

    //region ColoringTouchHandlerOwner
    override fun onImageClick(point: Point?) {
        // A null point is ignored. With the eraser the fill colour is white instead of the
        // selected one.
        point ?: return
        viewModel.onImageClick(point, if (isEraser) Color.WHITE else selectedColor, coloringToolId)
    }

    /**
     * A null point gives white.
     */
    override fun getColorOfPixel(point: Point?): Int = point?.let { viewModel.getPixel(it) } ?: Color.WHITE

    /**
     * A missing handler or a default mask both give true. Only a handler whose isDefaultMask is
     * false gives false.
     */
    override fun isNotCurrentSegmentTouched(point: Point?): Boolean = touchHandler?.isDefaultMask != false

    override fun setEnableAnimateFilling(enable: Boolean) {
        viewModel.setEnableAnimateFilling(enable)
    }

    override fun trackColorPickerSelected() {
        viewModel.trackColorPickerSelected()
    }

    override fun setLongPressColorViewColor(color: Int) {
        longPressColorView?.setColor(color)
    }

    override fun setPointOfLongClick(x: Float, y: Float) {
        longPressColorView?.setPointOfLongClick(x, y)
    }

    override fun setLongPressColorViewVisibility(visibility: Int) {
        longPressColorView?.visibility = visibility
    }

    override fun isLongPressInImageBounds(x: Float, y: Float, rect: RectF?): Boolean =
            image.isLongPressInImageBounds(x, y, rect)

    override fun onColorDetected(color: Int) {
        coloringBottomPanelViewModel.onColorDetected(color)
    }

    override fun getPointOnColoringView(rect: RectF, x: Float, y: Float): Point? =
            image.getPointOnColoringView(rect, x, y)

    override fun detectColor(xTouch: Float, yTouch: Float, rect: RectF): Int {
        // A touch that maps to no point on the image gives -1.
        val point = getPointOnColoringView(rect, xTouch, yTouch) ?: return -1
        // Colour drawn on the ColoringView wins. Only where it is transparent, or there is no
        // view, is the image's own pixel at the mapped point used.
        val drawn = coloringView?.getColor(xTouch, yTouch) ?: Color.TRANSPARENT
        return if (drawn != Color.TRANSPARENT) drawn else viewModel.getPixel(point)
    }

    override fun setSegmentDrawingMask(point: Point?) {
        point ?: return
        val view = coloringView ?: return
        // A new square ARGB bitmap the size of the working image is allocated on every call.
        // viewModel.getMask receives it with the point, and the result goes to the renderer.
        val mask = Bitmap.createBitmap(performanceChecker.getImageSize(), performanceChecker.getImageSize(), Bitmap.Config.ARGB_8888)
        view.sendChangeDrawingSegmentMaskCommandToRender(viewModel.getMask(point, mask))
        // From now on isNotCurrentSegmentTouched answers false, until onClickModeSwitch sets the
        // default mask back.
        touchHandler?.isDefaultMask = false
    }
    //endregion

    /** Swaps the revision's pixels on the drawing layer; the ones it held go back to the history. */
    fun applyDrawingRevision(revision: DrawingRevision, undo: Boolean): ByteBuffer? {
        // Returns null when there is no ColoringView yet or the view gives no data.
        val data = coloringView?.applyHistoryRevision(HistoryDataMapper.revisionToHistoryData(revision), undo)
        return data?.buffer
    }

    //region Clicks bound by ColoringActivity_ViewBinding
    fun onPlayRewardedVideoClick() {
        viewModel.markImageLikeRewarded()
    }

    fun onUndoClick() {
        // undoBtn!! throws if the button is not bound.
        UndoClickListener(this).onClick(undoBtn!!)
    }

    fun onRedoClick() {
        // Like onUndoClick, it throws if the redo button is not bound.
        RedoClickListener(this).onClick(redoBtn!!)
    }

    fun onClickModeSwitch(view: ImageView) {
        val handler = touchHandler ?: return
        // The switch means something different for each kind of tool. For drawing it toggles
        // single-segment drawing and resets the mask to default. For filling it toggles quick
        // filling.
        if (isDrawing) {
            handler.isSingleSegmentDrawingModeOn = !handler.isSingleSegmentDrawingModeOn
            // After the reset, isNotCurrentSegmentTouched answers true until setSegmentDrawingMask
            // runs again.
            handler.isDefaultMask = true
            coloringView?.sendChangeDrawingModeCommandToRender(handler.isSingleSegmentDrawingModeOn)
            badgeNewController?.onClickSwitcherDrawingMode()
            viewModel.showSizeAlphaHintIfNeeded(handler.isSingleSegmentDrawingModeOn)
        } else {
            handler.isQuickFillingModeIsOn = !handler.isQuickFillingModeIsOn
            badgeNewController?.onClickSwitcherQuickFillingMode()
        }
        // The switch view mirrors the mode of the current tool's kind. For example, a drawing tool
        // going from off to on sends true to the renderer and selects the view.
        view.isSelected = if (isDrawing) handler.isSingleSegmentDrawingModeOn else handler.isQuickFillingModeIsOn
        // Both mode flags are tracked, whichever kind of tool is current.
        viewModel.trackSwitchMode(handler.isSingleSegmentDrawingModeOn, handler.isQuickFillingModeIsOn, true)
    }

    fun onClickDrawer() {
        rootContentView?.openDrawer(GravityCompat.END)
    }

    fun onClickBtnDrawingTool() {
        coloringToolsButtonsViewModel.clickBtnDrawing()
    }

    fun onClickBtnFilling() {
        coloringToolsButtonsViewModel.clickBtnFilling()
    }

    fun onClickBtnEraser() {
        coloringToolsButtonsViewModel.clickBtnEraser()
    }

    fun onClickDrawerLock() {
        isDrawerLocked = !isDrawerLocked
        // When locked, the drawer is held open; unlocking hands control back to the user's
        // gestures.
        rootContentView?.setDrawerLockMode(if (isDrawerLocked) DrawerLayout.LOCK_MODE_LOCKED_OPEN else DrawerLayout.LOCK_MODE_UNLOCKED)
        drawerLock?.isSelected = isDrawerLocked
    }
    //endregion

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.edit, menu)
        // This editor offers the menu's reset; its sound and share items belong to the older editor.
        menu.removeItem(R.id.sound)
        menu.removeItem(R.id.share)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any item other than reset goes to the base class. Reset only shows the dialog, and the
        // clearing happens in onDialogPositiveBtnClicked.
        if (item.itemId != R.id.reset) return super.onOptionsItemSelected(item)
        val builder = BaseAlertDialog.Builder(TAG_DIALOG_RESET)
                .setGraphicRes(R.drawable.graphic_clean)
                .setTitleRes(R.string.msg_reset)
                .setNegativeBtnRes(R.string.btn_cancel)
                .setPositiveBtnRes(R.string.btn_ok)
        FragmentTransactions.showFragment(supportFragmentManager, BaseAlertDialog.newInstance(builder.build()), TAG_DIALOG_RESET)
        return true
    }

    //region BaseAlertDialog.Listener
    override fun onDialogPositiveBtnClicked(dialog: BaseAlertDialog, tag: String) {
        // The tag check keeps other dialogs that report here from resetting the image.
        if (tag == TAG_DIALOG_RESET) viewModel.resetImage()
    }

    override fun onDialogNegativeBtnClicked(dialog: BaseAlertDialog, tag: String) {}

    override fun onDialogShown(dialog: BaseAlertDialog, tag: String) {}

    override fun onDialogHidden(dialog: BaseAlertDialog, tag: String) {}
    //endregion

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for the magic background request updates the background; a cancelled
        // pick leaves it unchanged.
        if (requestCode == REQUEST_MAGIC_BACKGROUND && resultCode == Activity.RESULT_OK) {
            viewModel.updateBackgroundFromActivityResult(data, "Magic Background")
        }
    }

    override fun onStart() {
        super.onStart()
        // The GL surface resumes in onStart and pauses in onStop. Since onPause saves before
        // onStop, the last save runs while the surface is still resumed.
        coloringView?.onResume()
    }

    override fun onResume() {
        super.onResume()
        autoSaver.enable(this)
    }

    override fun onPause() {
        // The saver stops first, so no periodic save runs alongside this final one. Editing is
        // cancelled before the snapshot is taken.
        autoSaver.disable()
        viewModel.cancelEditing()
        save()
        // Any running canvas animation is ended after the save.
        coloringView?.endCanvasAnimation()
        super.onPause()
    }

    override fun onStop() {
        coloringView?.onPause()
        super.onStop()
    }

    override fun onAutoSave() {
        // The save is moved to the UI thread, the thread on which onPause also saves.
        runOnUiThread { save() }
    }

    /** Saves the canvas, history and drawing layer to the project's storage. */
    private fun save() {
        // With no ColoringView yet, nothing is saved or tracked.
        val view = coloringView ?: return
        // Before the GL surface is up there is no drawing layer; the Colorizer saves the fills without it.
        viewModel.saveSnapshot(view.makeSnapshot(), viewModel.recolorModel)
        viewModel.trackArtworkContentInteractionEventSave(0)
    }

    override fun finish() {
        // Only avatar mode returns a result: the image id under the key "EXTRA_IMAGE_ID". Standard
        // mode finishes without setting a result.
        if (intent.getIntExtra(EXTRA_MODE, MODE_STANDARD) == MODE_AVATAR) {
            setResult(Activity.RESULT_OK, Intent().putExtra("EXTRA_IMAGE_ID", viewModel.imageId))
        }
        super.finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the three tool ids are kept. Colour, drawer lock and the mode switches start over
        // after recreation.
        outState.putInt(EXTRA_TOOL, coloringToolId)
        outState.putInt(EXTRA_TOOL_DRAW, lastDrawingToolId)
        outState.putInt(EXTRA_TOOL_FILL, lastFillingToolId)
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        // Releases the ButterKnife bindings made in onCreate.
        unbinder?.unbind()
        super.onDestroy()
    }

    companion object {
        /**
         * Request code for the magic background picker, matched in onActivityResult.
         */
        private const val REQUEST_MAGIC_BACKGROUND = 4101

        /**
         * The other factories build on this one. Avatar mode overrides EXTRA_MODE, and the rest
         * add one extra. A null intersDisabled is stored as false, and a null category is stored
         * as a null extra.
         */
        @JvmStatic
        @JvmOverloads
        fun newIntentStandardMode(context: Context, imageId: String, category: String? = null, intersDisabled: Boolean? = null): Intent =
                Intent(context, ColoringActivity::class.java)
                        .putExtra(EXTRA_IMAGE_ID, imageId)
                        .putExtra(EXTRA_MODE, MODE_STANDARD)
                        .putExtra(EXTRA_CATEGORY, category)
                        .putExtra(EXTRA_INTERS_DISABLED, intersDisabled == true)

        /**
         * Standard mode with no category and an explicit interstitial flag.
         */
        @JvmStatic
        fun newIntent(context: Context, imageId: String, intersDisabled: Boolean): Intent =
                newIntentStandardMode(context, imageId, null, intersDisabled)

        /**
         * The avatar id is used as the image id, and finish returns it as the result.
         */
        fun newIntentAvatarMode(context: Context, avatarId: String): Intent =
                newIntentStandardMode(context, avatarId).putExtra(EXTRA_MODE, MODE_AVATAR)

        /**
         * The recolor model's image id becomes the edited image, and the whole model goes along as
         * a Serializable.
         */
        fun newIntentRecolorModel(context: Context, model: RecolorModel): Intent =
                newIntentStandardMode(context, model.imageId).putExtra(EXTRA_RECOLOR_MODEL, model)

        fun newIntentFromColoringOnboarding(context: Context, imageId: String): Intent =
                newIntentStandardMode(context, imageId).putExtra(EXTRA_FROM_ONBOARDING, true)

        /**
         * Read in onCreate on first creation only, where it asks for the magic promo.
         */
        fun newIntentMagicPhotoMode(context: Context, imageId: String): Intent =
                newIntentStandardMode(context, imageId).putExtra(EXTRA_MAGIC_BACKGROUND, true)
    }
}
