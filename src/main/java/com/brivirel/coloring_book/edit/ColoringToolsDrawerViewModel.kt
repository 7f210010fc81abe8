/*
 * Relays tool drawer actions and feature lists to the view as LiveData. Each setter wraps its
 * arguments and assigns them to a private stream, and the matching observe method hands out that
 * stream as read-only LiveData. Feature lists come from FeatureUnlocker through two Rx
 * subscriptions. The start method opens them from init and moves each one to the main thread
 * before a value is set. Because the setters assign value directly, callers must invoke them on
 * the main thread.
 */
package com.brivirel.coloring_book.edit

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brivirel.coloring_book.ads.feature_unlocker.Feature
import com.brivirel.coloring_book.ads.feature_unlocker.FeatureUnlocker
import com.brivirel.coloring_book.edit.coloring_tools.models.ColoringTool
import com.brivirel.coloring_book.edit.data.ColoringButtonsChangeStateData
import com.brivirel.coloring_book.edit.data.ColoringDrawerChangeToolByButtonData
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

class ColoringToolsDrawerViewModel : AdsAwareViewModel() {

    /**
     * Receives every list emitted by FeatureUnlocker.observeFeatures. As plain MutableLiveData it
     * keeps the last list for observers that attach later.
     */
    private val changeFeaturesListEvent = MutableLiveData<List<Feature>>()

    /**
     * Receives the list from FeatureUnlocker.getFeatureList and keeps it the same way for late
     * observers.
     */
    private val initToolsData = MutableLiveData<List<Feature>>()

    /**
     * This field and the ones below it are SingleLiveEvent, and only the public setters further
     * down assign them.
     */
    private val choseToolByButtonEvent = SingleLiveEvent<ColoringDrawerChangeToolByButtonData>()

    private val setAdjustButtonIconsColorsEvent = SingleLiveEvent<ColoringButtonsChangeStateData>()

    private val clickToolEvent = SingleLiveEvent<ColoringTool>()

    private val setExampleFilledBitmapEvent = SingleLiveEvent<Bitmap>()

    private val selectedToolIdEvent = SingleLiveEvent<Int>()

    private val selectedColorEvent = SingleLiveEvent<Int>()

    init {
        // Runs at construction, after the AdsAwareViewModel constructor, so the feature
        // subscriptions begin as soon as the ViewModel exists.
        start()
    }

    fun adjustButtonIconsColors(idColorIcon: Int, idColorBackground: Int, isActiveBackground: Boolean, setVisible: Boolean) {
        setAdjustButtonIconsColorsEvent.value = ColoringButtonsChangeStateData(
                idColorIcon,
                idColorBackground,
                isActiveBackground,
                setVisible
        )
    }

    fun choseToolByButton(
        idTool: Int,
        isUnlocked: Boolean,
        isActive: Boolean,
        isThreeOr: Boolean,
        intoBuy: Int
    ) {
        // All five arguments pass through unchanged in constructor order, and intoBuy is not
        // interpreted here.
        choseToolByButtonEvent.value = ColoringDrawerChangeToolByButtonData(idTool, isUnlocked, isActive, isThreeOr, intoBuy)
    }

    fun observeChangeFeaturesListEvent(): LiveData<List<Feature>> = changeFeaturesListEvent

    fun observeChoseToolByButtonEvent(): LiveData<ColoringDrawerChangeToolByButtonData> = choseToolByButtonEvent

    fun observeClickToolEvent(): LiveData<ColoringTool> = clickToolEvent

    fun observeInitToolsData(): LiveData<List<Feature>> = initToolsData

    fun observeSelectedColorEvent(): LiveData<Int> = selectedColorEvent

    fun observeSelectedToolIdEvent(): LiveData<Int> = selectedToolIdEvent

    fun observeSetAdjustButtonIconsColorsEvent() : LiveData<ColoringButtonsChangeStateData> = setAdjustButtonIconsColorsEvent

    fun observeSetExampleFilledBitmapEvent(): LiveData<Bitmap> = setExampleFilledBitmapEvent

    fun onClickTool(coloringTool: ColoringTool) {
        clickToolEvent.value = coloringTool
    }

    /**
     * Publishes the example filled bitmap to observers.
     *
     * @param filledBitmap - [Bitmap] to publish
     */
    fun setExampleFilledBitmap (filledBitmap: Bitmap) {
        setExampleFilledBitmapEvent.value = filledBitmap
    }

    fun setSelectedColor(colorId: Int) {
        // colorId is stored as given, with no range check.
        selectedColorEvent.value = colorId
    }

    fun setSelectedToolId(idTool: Int) {
        selectedToolIdEvent.value = idTool
    }

    /**
     * The callbacks set values directly, so both streams are observed on the main thread.
     * Subscriptions go into compositeDisposable so they can be disposed together. An error ends
     * that stream and no further lists arrive.
     */
    override fun start() {
        // The first subscription fills initToolsData and the second fills changeFeaturesListEvent.
        // Nothing here orders them, so an update list may reach observers before the initial list.
        compositeDisposable.add(FeatureUnlocker.getFeatureList().observeOn(AndroidSchedulers.mainThread()).subscribe(
                { list -> initToolsData.value = list },
                { throwable -> Timber.e(throwable) }
        ))
        compositeDisposable.add(
        FeatureUnlocker.observeFeatures().observeOn(AndroidSchedulers.mainThread()).subscribe(
                { list -> changeFeaturesListEvent.value = list },
                { throwable -> Timber.e(throwable) }
        )
        )
    }
}
