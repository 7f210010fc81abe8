/*
 * Runs the coloring screen by passing taps, undo and redo, resets, backgrounds and saves to the
 * Colorizer, then turning its Rx results into LiveData and SingleLiveEvent values that the screen
 * observes. Most subscriptions are added to the inherited compositeDisposable. The filling-percent
 * subscription is kept on its own so it can be restarted. loadImage emits the first layers only
 * after emitImageLayoutReadySubjectItem(true), and imageId must be set before the first
 * observeImage call because the image loads lazily from it. Stored preference flags gate
 * tutorials, hints, the watermark and one-time analytics events.
 */
package com.brivirel.coloring_book.edit

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brivirel.coloring_book.ads.feature_unlocker.FeatureUnlocker
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2
import com.brivirel.coloring_book.analytics.event.ArtworkEvent
import com.brivirel.coloring_book.analytics.event.FeatureUseEvent
import com.brivirel.coloring_book.analytics.event.PicIsColoredEvent
import com.brivirel.coloring_book.analytics.event.ToolSelectedEvent
import com.brivirel.coloring_book.cache.PerformanceChecker
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.data.model.content.Image
import com.brivirel.coloring_book.domain.model.media.RecolorModel
import com.brivirel.coloring_book.edit.coloring_tools.ColoringToolsRepository
import com.brivirel.coloring_book.edit.coloring_tools.ImageCreator
import com.brivirel.coloring_book.edit.coloring_tools.models.ColoringTool
import com.brivirel.coloring_book.edit.data.FillResult
import com.brivirel.coloring_book.edit.data.ImageLayers
import com.brivirel.coloring_book.edit.drawing.view.HistoryData
import com.brivirel.coloring_book.edit.drawing.view.HistoryDataMapper
import com.brivirel.coloring_book.edit.drawing.view.Snapshot
import com.brivirel.coloring_book.edit.texture.TextureModel
import com.brivirel.coloring_book.image.repository.ImageRepository
import com.brivirel.coloring_book.image_history.ImageHistory
import com.brivirel.coloring_book.magic_background.view.BackgroundType
import com.brivirel.coloring_book.ui.common.ConnectivityViewModel
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import com.brivirel.coloring_book.ui.sound.RelaxingSoundsManager
import com.brivirel.coloring_book.unlock.UnlockPrefsHelper
import com.brivirel.coloring_book.unlock.remote.UnlockedRemoteFeaturesStatusProvider
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import java.util.HashSet
import java.util.concurrent.TimeUnit

/**
 * prefsRepository and compositeDisposable, used throughout, are not declared here and come from
 * ConnectivityViewModel.
 */
open class ColoringViewModel(
    prefsRepository: AppPreferences,
    connectivity: NetworkConnectivity,
    private val imagesRepository: ImageRepository,

    private val relaxingSoundsManager: RelaxingSoundsManager,

    private val performanceChecker: PerformanceChecker,

    private val imageCreator: ImageCreator,
    private val coloringToolsRepository: ColoringToolsRepository,
    private val unlockedRemoteFeaturesStatusProvider: UnlockedRemoteFeaturesStatusProvider,
    val colorizer: Colorizer
) : ConnectivityViewModel(prefsRepository, connectivity) {

    /**
     * Read by the lazy image loader, the onboarding check, trackPicIsColored and
     * markImageLikeRewarded. Changing it after observeImage has been called does not reload the
     * image.
     */
    var imageId: String? = null

    var recolorModel: RecolorModel? = null
    /**
     * Counts alpha seek bar uses over the ViewModel's life; onCleared reports the total once if it
     * is above zero.
     */
    private var alphaSeekBarUse = 0

    /**
     * Held outside compositeDisposable so measurePercentOfFilling can dispose the previous
     * calculation before starting a new one.
     */
    private var fillingProgressDisposable: Disposable? = null
    /**
     * True from the start of resetImage until 5500 ms after the reset completes;
     * updateBackgroundAfterResume emits nothing while it is set. If the reset never completes, the
     * flag stays true.
     */
    private var resetInProgress = false
    /**
     * drawToastShown and fillToastShown let each mode's toast run at most once per ViewModel in
     * checkToastModeStatusAndShow.
     */
    private var drawToastShown = false
    private var fillToastShown = false

    /**
     * Compares imageId with a fixed id; doIfOnboardingBehaviorIsPremiumAfterColoring needs this to
     * be true.
     */
    private val isColoringOnboardingImage: Boolean
        get() = imageId == "870"

    private val isRelaxingSoundPlayingData: MutableLiveData<Boolean> = MutableLiveData()
    private val fillingProgressData: MutableLiveData<Double> = MutableLiveData()
    private val exampleFillData: MutableLiveData<Bitmap> = MutableLiveData()
    /**
     * Set to true in init, false while onImageClick waits for a fill, and true again when the fill
     * succeeds. A failed fill leaves it false.
     */
    private val isLastFillingCompleteData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * The lazy block runs once, on the first observeImage call. If imageId is null then, the
     * LiveData never gets a value. On error it posts null, so observers can receive null even
     * though the type says Image.
     */
    private val image: MutableLiveData<Image> by lazy {
        MutableLiveData<Image>().also { liveData ->
            imageId?.let { safeId ->
                compositeDisposable.add(
                    imagesRepository.getImage(safeId).subscribe({ image ->
                        liveData.postValue(image)
                    }, {
                        liveData.postValue(null)
                        Timber.e(it)
                    })
                )
            }
        }
    }

    /**
     * Only ever set to true, after each successful fill.
     */
    private val isFillingCompleteData: MutableLiveData<Boolean> = MutableLiveData()

    private val openColoringPremiumActivityEvent: SingleLiveEvent<Pair<String, Int>> = SingleLiveEvent()
    private val notifyProgressChangedEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()
    private val imageResetEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()
    private val historyStateEvent: SingleLiveEvent<ImageHistory.HistoryState> = SingleLiveEvent()
    private val initImageEvent: SingleLiveEvent<ImageLayers> = SingleLiveEvent()
    private val updateImageEvent: SingleLiveEvent<FillResult> = SingleLiveEvent()
    private val changeBackgroundEvent: SingleLiveEvent<Bitmap> = SingleLiveEvent()
    private val prepareToColoringEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()
    private val toolSelectedEvent: SingleLiveEvent<Pair<Boolean, ColoringTool>> = SingleLiveEvent()
    private val tutorial2DialogFragmentEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()
    private val soundOnboardingTutorialFragmentEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()
    private val updateBackgroundEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()
    private val sizeAlphaHintEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()

    /**
     * Makes trackArtworkContentInteractionEventStart send its Start event at most once per
     * ViewModel.
     */
    private var isTracked = false

    /**
     * Starts false. Because a BehaviorSubject replays its latest value, a true emitted before
     * loadImage subscribes still releases the layers.
     */
    private val imageLayoutReadySubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /**
     * Nullable; isEntersOnBackDisabled treats null as false.
     */
    var intersDisabled: Boolean? = false

    init {
        // Starting at true lets isLastFillingComplete report idle before any fill.
        // LiveData.setValue must run on the main thread, so the ViewModel must be created there.
        isLastFillingCompleteData.setValue(true)
    }

    override fun isEntersOnBackDisabled(): Boolean = intersDisabled ?: false

    /**
     * Mirrors the sound manager's playing subject into LiveData with postValue, which accepts
     * emissions from any thread. Each call adds another subscription.
     */
    override fun start() {
        super.start()

        compositeDisposable.add(
            relaxingSoundsManager
                .playingSubject
                .subscribe { isPlaying ->
                    isRelaxingSoundPlayingData.postValue(isPlaying)
                }
        )
    }

    // region - - - - - - - Colorizing logic - - - - - - -
    fun loadImage() {
        // combineLatest waits for the first initial layers and the first true layout signal, then
        // emits once, because both sides use take(1). Each call to loadImage posts initImageEvent
        // again.
        compositeDisposable.add(
            Observable.combineLatest(
                colorizer.observeInitialLayers().take(1),
                imageLayoutReadySubject.filter { it }.take(1)
            ) { layers, _ -> layers }
                .subscribe({ layers ->
                    initImageEvent.postValue(layers)
                }, { e ->
                    Timber.e(e)
                })
        )
    }

    /**
     * Premium users keep their texture. For everyone else the texture is set to
     * TextureModel.EMPTY.
     */
    fun changeTexture() {
        if (prefsRepository.isPremium.get()) {
            return
        }

        compositeDisposable.add(colorizer.changeTexture(TextureModel.EMPTY, null).subscribe())
    }

    /**
     * A tool counts as unlocked if FeatureUnlocker or the unlockedTools preference says so. The
     * event carries that flag with the tool, and the screen decides what to do.
     */
    fun clickTool(coloringTool: ColoringTool) {
        compositeDisposable.add(
            FeatureUnlocker.isToolUnlocked(coloringTool.toolId)
                .subscribe { unlockedFromFeatureUnlocker ->
                    val unlockedInPrefs = UnlockPrefsHelper.isFeatureUnlocked(
                        prefsRepository.unlockedTools,
                        coloringTool.toolId.toString()
                    )
                    toolSelectedEvent.postValue(Pair(unlockedFromFeatureUnlocker || unlockedInPrefs, coloringTool))
                }
        )
    }

    /**
     * toolTypeId is looked up in ColoringToolsRepository and that tool's toolId goes to
     * fillRegion. The success callback uses setValue, so fillRegion must deliver its result on the
     * main thread.
     */
    fun onImageClick(point: Point, toolSize: Int, toolTypeId: Int) {
        isLastFillingCompleteData.setValue(false)
        compositeDisposable.add(
            colorizer.fillRegion(
                point,
                toolSize,
                coloringToolsRepository.getColoringToolByToolId(toolTypeId).toolId
            ).subscribe({
                isFillingCompleteData.setValue(true)
                isLastFillingCompleteData.setValue(true)
                // Progress listeners are told only after the region is filled, so any recount sees
                // the new pixels.
                notifyProgressChangedEvent.setValue(true)
            }, { e ->
                Timber.e(e)
            })
        )
    }

    /**
     * Order matters: the flag is raised before the reset starts and is cleared only 5500 ms after
     * the reset events, which holds back background refreshes during that window.
     */
    fun resetImage() {
        Timber.d("Start Reset")
        resetInProgress = true
        compositeDisposable.add(
            colorizer.reset()
                .subscribe {
                    notifyProgressChangedEvent.setValue(true)
                    imageResetEvent.setValue(true)
                    compositeDisposable.add(
                        Completable.timer(5500, TimeUnit.MILLISECONDS)
                            .subscribe {
                                resetInProgress = false
                                Timber.d("Finish Reset")
                            }
                    )
                }
        )
    }

    /**
     * The callback is passed straight to Colorizer. Progress listeners are told once the undo
     * completes; errors are only logged.
     */
    fun undo(callback: Colorizer.DrawingHistoryCallback) {
        compositeDisposable.add(
            colorizer
                .undo(callback)
                .subscribe({
                    notifyProgressChangedEvent.setValue(true)
                }, { e ->
                    Timber.e(e)
                })
        )
    }

    /**
     * Same as undo: progress is notified after the redo completes, and errors are logged.
     */
    fun redo(callback: Colorizer.DrawingHistoryCallback) {
        compositeDisposable.add(
            colorizer
                .redo(callback)
                .subscribe({
                    notifyProgressChangedEvent.setValue(true)
                }, { e ->
                    Timber.e(e)
                })
        )
    }

    /**
     * Each call adds a new subscription, so calling it twice posts every history state twice.
     */
    fun observeHistoryState() {
        compositeDisposable.add(
            colorizer
                .observeHistory()
                .subscribe {
                    historyStateEvent.postValue(it)
                }
        )
    }

    /**
     * Forwards each canvas FillResult with postValue. Like the other observe methods, call it only
     * once per ViewModel.
     */
    fun observeCanvas() {
        compositeDisposable.add(
            colorizer
                .observeCanvas()
                .subscribe({
                    updateImageEvent.postValue(it)
                }, { e ->
                    Timber.e(e)
                })
        )
    }

    fun observeBackground() {
        compositeDisposable.add(
            colorizer
                .observeBackground()
                .subscribe({
                    changeBackgroundEvent.postValue(it)
                }, { e ->
                    Timber.e(e)
                })
        )
    }

    /**
     * Counted here and sent as a single analytics event in onCleared.
     */
    fun incrementAlphaSeekBarUse() {
        alphaSeekBarUse++
    }

    /**
     * The alpha seek bar analytics go out first, then the colorizer is closed, and then the
     * superclass clears. close() is subscribed directly rather than through compositeDisposable.
     */
    override fun onCleared() {
        if (alphaSeekBarUse > 0) {
            AnalyticsTracker2.track(
                FeatureUseEvent("Drawing Tools Alpha SeekBar", alphaSeekBarUse, "Artwork Coloring")
            )
        }

        colorizer.close().subscribe()
        super.onCleared()
    }

    fun updateBackground(source: String) {
        Timber.d("updateBackground")

        // Uses the one-argument updateBackground overload, whose result is not subscribed here.
        // The three-argument overload below returns something that is subscribed.
        colorizer.updateBackground(source)
    }

    fun updateBackgroundFromMagicBackgroundFragment(applyDynamic: Boolean, source: String, forceUpdate: Boolean) {
        Timber.d("updateBackgroundFromMagicBackgroundFragment")

        colorizer.updateBackground(applyDynamic, source, forceUpdate).subscribe()
    }

    /**
     * The background is always refreshed. Only when data is present is the BackgroundType from its
     * ARG_TYPE extra recorded in the colorizer.
     */
    fun updateBackgroundFromActivityResult(data: Intent?, source: String) {
        Timber.d("updateBackgroundFromActivityResult")

        colorizer.updateBackground(source)

        data?.let {
            val type = it.getSerializableExtra("ARG_TYPE") as BackgroundType

            setLatestBackgroundType(type)
        }
    }

    fun setEnableAnimateFilling(enable: Boolean) {
        colorizer.setEnableAnimateFilling(enable)
    }

    /**
     * When preparation completes, prepareToColoringEvent and a progress notification are set, both
     * with setValue on the callback's thread.
     */
    fun prepareToColoring(image: Image) {
        compositeDisposable.add(
            colorizer.prepareToColoring(image)
                .subscribe({
                    prepareToColoringEvent.setValue(true)
                    notifyProgressChangedEvent.setValue(true)
                }, { e ->
                    Timber.e(e)
                })
        )
    }

    /**
     * Reads synchronously from the colorizer, with no Rx involved.
     */
    fun getPixel(touchPoint: Point): Int {
        return colorizer.getPixel(touchPoint)
    }

    /**
     * Synchronous pass-through. mNegativeMaskHolder is passed on unchanged and may be null.
     */
    fun getMask(touchPointMove: Point, mNegativeMaskHolder: Bitmap?): Bitmap {
        return colorizer.getMask(touchPointMove, mNegativeMaskHolder)
    }

    // endregion

    private fun setLatestBackgroundType(type: BackgroundType) {
        colorizer.setLatestBackgroundType(type)
    }

    /**
     * A null toolId does nothing. Otherwise the rendered example bitmap is posted to
     * exampleFillData.
     */
    fun fillExample(toolId: Int?, fillTypeId: Int) {
        if (toolId != null) {
            compositeDisposable.add(
                colorizer.fillExampleView(toolId, fillTypeId)
                    .subscribe { bitmap ->
                        exampleFillData.postValue(bitmap)
                    }
            )
        }
    }

    /**
     * Example: with a preset of 90 and percent 92.5 for an id not yet in completedImages, the
     * Complete event is sent and the id is stored, so later updates for that image send nothing.
     * Nothing happens until the image has loaded.
     */
    private fun trackArtworkContentInteractionEventComplete(percent: Double) {
        val presetPercent = prefsRepository.completePercentOfFillingImage.get()

        observeImage().value?.let { image ->
            val completedImages = prefsRepository.completedImages.get()

            val isCompletePercentReach = percent >= presetPercent
            val isImageCompletedFirstTime = !completedImages.contains(image.id)

            if (isCompletePercentReach && isImageCompletedFirstTime) {
                AnalyticsTracker2.track(ArtworkEvent(prefsRepository.isPremium.get(), image, "", "Complete"))

                // Builds a new set with the id plus the stored ids rather than changing the set
                // read from preferences.
                val set = mutableSetOf(image.id).apply { addAll(completedImages) }

                prefsRepository.completedImages.set(set)
            }
        }
    }

    /**
     * Stops the percent calculation; measurePercentOfFilling can start it again.
     */
    fun disposeMeasurePercentOfFilling() {
        fillingProgressDisposable?.dispose()
    }

    @SuppressLint("CheckResult")
    fun measurePercentOfFilling() {
        // Disposing first keeps only one calculation running; each value updates the LiveData and
        // the completion check.
        fillingProgressDisposable?.dispose()
        fillingProgressDisposable = colorizer.observeCalculationPercentOfFilling(
            performanceChecker.getImageSize()
        )
            .subscribe({
                fillingProgressData.postValue(it)
                trackArtworkContentInteractionEventComplete(it)
            }, { e ->
                Timber.e(e)
            })
    }

    fun isImageImported(): Boolean {
        return colorizer.isImageImported()
    }

    fun saveSnapshot(snapshot: Snapshot?, recolorModel: RecolorModel?) {
        compositeDisposable.add(
            colorizer.save(snapshot, recolorModel)
                .subscribe()
        )
    }

    fun cancelEditing() {
        colorizer.cancelEditing()
    }

    // region - - - - - - - Tutorial logic - - - - - - -
    fun showTutotialsIfNeed() {
        // The when picks only the first match, so tutorial 2 takes priority. The sound tutorial
        // needs sounds never enabled, the tutorial not shown yet and at least 3 sessions; with a
        // session count of 2, nothing is shown.
        when {
            // The displayed flag for tutorial 2 is not set here.
            !prefsRepository.hasTutorial2Displayed().get() -> tutorial2DialogFragmentEvent.call()
            !prefsRepository.hasUserEverEnabledSounds().get() &&
                !prefsRepository.isSoundsTutorialShownInEdit.get() &&
                prefsRepository.userSessionsCounter.get() >= 3 -> {
                soundOnboardingTutorialFragmentEvent.call()
                // Marked as shown as soon as the event fires, so it appears only once across
                // sessions.
                prefsRepository.isSoundsTutorialShownInEdit.set(true)
            }
        }
    }

    fun openTutorialToolActivity(coloringTool: ColoringTool) {
        // Opens or creates the tool's tutorial image and posts the resulting Pair for the screen
        // to open. Failures are logged as warnings and nothing is posted.
        val created = imageCreator.openOrCreateToolTutorialImage(coloringTool.toolId, coloringTool.tutorialImageName)
            .subscribe({ pair: Pair<String, Int> ->
                openColoringPremiumActivityEvent.postValue(pair)
            }, { e ->
                Timber.w(e)
            })
        compositeDisposable.add(created)
    }
    // endregion

    // region - - - - - - - Onboarding behavior is premium after coloring logic - - - - - - -
    fun doIfOnboardingBehaviorIsPremiumAfterColoring(action: () -> Unit) {
        val onboardingBehavior = prefsRepository.onboardingBehavior.get()
        val isOnboardingPremiumBehavior = onboardingBehavior == "premium_after_coloring"
        val isShowed = prefsRepository.isPremiumAfterOnboardingShowed.get()

        // All three must hold. The persisted flag is set after the action runs, so the action runs
        // at most once across sessions.
        if (isColoringOnboardingImage && isOnboardingPremiumBehavior && !isShowed) {
            action.invoke()
            prefsRepository.isPremiumAfterOnboardingShowed.set(true)
        }
    }
    // endregion

    fun showWatermarkIfNeeded() {
        // The watermark is hidden for premium users or when the remote provider reports
        // watermark-free. updateWatermark sets the same value.
        prefsRepository.isWatermarkHidden.set(
            prefsRepository.isPremium.get() || unlockedRemoteFeaturesStatusProvider.watermarkFree()
        )
    }

    fun checkToastModeStatusAndShow(isDrawMode: Boolean, func: () -> Unit) {
        // && binds tighter than ||, so the check reads as (draw mode and draw toast not shown) or
        // (fill mode and fill toast not shown). The flag is set before func runs.
        if (isDrawMode && !drawToastShown || !isDrawMode && !fillToastShown) {
            if (isDrawMode) {
                drawToastShown = true
            } else {
                fillToastShown = true
            }

            func.invoke()
        }
    }

    // region - - - - - - - Analytics - - - - - - -
    fun trackPicIsColored() {
        // Sends PicIsColoredEvent once per image id across sessions, using the stored id set. It
        // needs both the loaded image and imageId.
        observeImage().value?.let { image ->
            val categoryName = image.imageType
            val setImages = prefsRepository.imagesForKpiTracker.get()
            imageId?.let { id ->
                if (!setImages.contains(id)) {
                    AnalyticsTracker2.track(PicIsColoredEvent(id, categoryName))
                    // Stores a copied HashSet with the new id instead of changing the set that was
                    // read.
                    prefsRepository.imagesForKpiTracker.set(HashSet(setImages).apply { add(id) })
                }
            }
        }
    }

    fun trackTextureSelect(isPurchase: Boolean, id: String) {
        // Maps texture ids "0" to "8" to English names; any other id is reported as "Texture
        // Default".
        val nameEn = when (id) {
            "0" -> "Texture None"
            "1" -> "Texture Bricks"
            "2" -> "Texture Knitted"
            "3" -> "Texture Noise"
            "4" -> "Texture Paper"
            "5" -> "Texture Leather"
            "6" -> "Texture Wood"
            "7" -> "Texture Polygon"
            "8" -> "Texture Vintage"
            else -> "Texture Default"
        }
        AnalyticsTracker2
            .track(ToolSelectedEvent(prefsRepository.isPremium.get(), "Texture", nameEn, isPurchase))
    }

    fun trackChangeColoringInstrument(englishNameOfTool: String, isFree: Boolean) {
        AnalyticsTracker2
            .track(ToolSelectedEvent(prefsRepository.isPremium.get(), "Coloring Tool", englishNameOfTool, isFree))
    }

    fun trackColorPickerSelected() {
        AnalyticsTracker2
            .track(ToolSelectedEvent(prefsRepository.isPremium.get(), "Color Picker"))
    }

    fun trackOpenMagicBackground(isPurchase: Boolean) {
        AnalyticsTracker2
            .track(ToolSelectedEvent(prefsRepository.isPremium.get(), "Magic Photo", isEnable = isPurchase))
    }

    fun trackSwitchMode(isSegmentMode: Boolean, isFillingMode: Boolean, isCompact: Boolean) {
        // Not segment with filling gives Quick Filling. Segment with compact gives Segment
        // Drawing. Segment without compact gives Simple Drawing. Neither segment nor filling gives
        // Simple Filling.
        val nameEn = when {
            !isSegmentMode && isFillingMode -> "Quick Filling"
            isSegmentMode || isFillingMode -> if (isSegmentMode && isCompact) "Segment Drawing" else
                if (isSegmentMode && !isCompact) "Simple Drawing" else "Simple Filling"
            else -> "Simple Filling"
        }
        AnalyticsTracker2
            .track(ToolSelectedEvent(prefsRepository.isPremium.get(), "Coloring Mode", nameEn))
    }

    fun trackArtworkContentInteractionEventStart(image: Image, currentPage: Int, categoryName: String) {
        // Only page 0 counts, and the isTracked flag keeps it to one Start event per ViewModel.
        if (currentPage == 0 && !isTracked) {
            isTracked = true
            AnalyticsTracker2
                .track(ArtworkEvent(prefsRepository.isPremium.get(), image, categoryName, "Start"))
        }
    }

    fun trackArtworkContentInteractionEventSave(currentPage: Int) {
        // Only page 0 counts, and the event is skipped while the image has not loaded.
        if (currentPage == 0) {
            observeImage().value?.let { image ->
                AnalyticsTracker2
                    .track(ArtworkEvent(prefsRepository.isPremium.get(), image, "", "Save"))
            }
        }
    }
    // endregion

    // region - - - - - - - Live data observe logic - - - - - - -
    fun observeIsRelaxingSoundPlaying(): LiveData<Boolean> = isRelaxingSoundPlayingData
    fun observeImage(): LiveData<Image> = image
    fun observeInitImageEvent(): LiveData<ImageLayers> = initImageEvent
    fun observeNotifyProgressChangedEvent(): LiveData<Boolean> = notifyProgressChangedEvent
    fun observeImageResetEvent(): LiveData<Boolean> = imageResetEvent
    fun observeUpdateImageEvent(): LiveData<FillResult> = updateImageEvent
    fun observeChangeBackgroundEvent(): LiveData<Bitmap> = changeBackgroundEvent
    fun observeHistoryStateEvent(): LiveData<ImageHistory.HistoryState> = historyStateEvent
    fun observeIsFillingComplete(): LiveData<Boolean> = isFillingCompleteData
    fun observeExampleFillData(): LiveData<Bitmap> = exampleFillData
    fun observeFillingProgressData(): LiveData<Double> = fillingProgressData
    /**
     * null counts as false, though init sets true before any read.
     */
    fun isLastFillingComplete(): Boolean = isLastFillingCompleteData.value ?: false
    fun isRelaxingSoundPlayNow(): Boolean {
        return isRelaxingSoundPlayingData.value ?: false
    }
    fun observeOpenColoringPremiumActivityEvent(): LiveData<Pair<String, Int>> = openColoringPremiumActivityEvent
    fun observePrepareToColoringEvent(): LiveData<Boolean> = prepareToColoringEvent
    fun observeToolSelectedEvent(): LiveData<Pair<Boolean, ColoringTool>> = toolSelectedEvent
    fun observeTutorial2DialogFragmentEvent(): LiveData<Boolean> = tutorial2DialogFragmentEvent
    fun observeSoundOnboardingTutorialFragmentEvent(): LiveData<Boolean> = soundOnboardingTutorialFragmentEvent
    fun observeUpdateBackgroundEvent(): LiveData<Boolean> = updateBackgroundEvent
    fun observeSizeAlphaHintEvent(): LiveData<Boolean> = sizeAlphaHintEvent
    // endregion

    fun updateWatermark() {
        prefsRepository.isWatermarkHidden.set(
            prefsRepository.isPremium.get() || unlockedRemoteFeaturesStatusProvider.watermarkFree()
        )
    }

    /**
     * A true value lets a pending loadImage post its layers; false values are ignored by that
     * filter.
     */
    fun emitImageLayoutReadySubjectItem(item: Boolean) {
        imageLayoutReadySubject.onNext(item)
    }

    /**
     * The HistoryData is mapped to a revision and added through the colorizer; the result is not
     * observed.
     */
    fun saveRevision(historyData: HistoryData) {
        compositeDisposable.add(
            colorizer.addDrawingRevision(
                HistoryDataMapper.historyDataToRevision(historyData)
            ).subscribe()
        )
    }

    /**
     * In segment mode the hint is shown once ever, using a persisted flag. Leaving segment mode
     * always emits false.
     */
    fun showSizeAlphaHintIfNeeded(isSegmentMode: Boolean) {
        if (isSegmentMode) {
            if (prefsRepository.isSizeAlphaHintShown.get().not()) {
                sizeAlphaHintEvent.setValue(true)
                prefsRepository.isSizeAlphaHintShown.set(true)
            }
        } else {
            sizeAlphaHintEvent.setValue(false)
        }
    }

    /**
     * After 5000 ms on the io scheduler it posts updateBackgroundEvent unless a reset is in
     * progress. With waitUserCancelRestore true it schedules one more run with false, so there are
     * at most two emissions, at about 5 s and 10 s. A reset in progress at the first tick cancels
     * both.
     */
    fun updateBackgroundAfterResume(waitUserCancelRestore: Boolean): Disposable {
        val disposables = CompositeDisposable()
        disposables.add(Completable.timer(5000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .subscribe {
                if (!resetInProgress) {
                    Timber.d("send updateBackgroundAfterResume")
                    // postValue is needed because the timer fires on a background thread.
                    updateBackgroundEvent.postValue(true)

                    if (waitUserCancelRestore) {
                        disposables.add(updateBackgroundAfterResume(false))
                    }
                }
            })
        // The caller owns this disposable. The follow-up run is added to the same composite, so
        // disposing it cancels a pending second emission too.
        return disposables
    }

    // region - - - - - - - Rewarded video ads - - - - - - -
    private var isAlreadyMarked = false

    /**
     * Needs the rewarded-free preference, a loaded free image and an imageId. It then passes
     * imageId and 2 to markRewarded on the io scheduler. isAlreadyMarked becomes true only after
     * the call succeeds.
     */
    fun markImageLikeRewarded() {
        if (prefsRepository.isFreeImagesForRewarded.get()) {
            observeImage().value?.let {
                if (it.isFree && isAlreadyMarked.not()) {
                    imageId?.let {
                        imagesRepository.markRewarded(it, 2)
                            .subscribeOn(Schedulers.io())
                            .subscribe({
                                isAlreadyMarked = true
                                Timber.d("Saved like rewarded")
                            }, {
                                Timber.e(it)
                            })
                    }
                }
            }
        }
    }
    // endregion
}
