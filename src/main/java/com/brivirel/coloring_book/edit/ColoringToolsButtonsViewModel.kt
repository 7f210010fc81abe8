/*
 * Carries tool-button traffic in both directions as SingleLiveEvent channels. Click events come in
 * from ColoringToolsButtonsFragment through the click methods and are read by other observers
 * through the observeBtn methods. Display commands go the other way: callers invoke
 * setButtonsElevation, adjustButtonIconsColors, adjustButtonsAlpha or setImageResourceOfButtons,
 * and the fragment observes the matching observe methods. Each channel is exposed only as
 * read-only LiveData.
 */
package com.brivirel.coloring_book.edit

import androidx.lifecycle.LiveData
import com.brivirel.coloring_book.edit.data.ColoringButtonsChangeImageResourceData
import com.brivirel.coloring_book.edit.data.ColoringButtonsChangeStateData
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel
import com.brivirel.coloring_book.ui.common.SingleLiveEvent

class ColoringToolsButtonsViewModel : AdsAwareViewModel() {

    /**
     * The three click events are emitted here but observed outside this class; the payload is not
     * used, only the emission.
     */
    private val btnEraserClickEvent = SingleLiveEvent<Boolean>()
    private val btnFillingClickEvent = SingleLiveEvent<Boolean>()
    private val btnDrawingClickEvent = SingleLiveEvent<Boolean>()
    /**
     * This event carries no data; setButtonsElevation fires it with call() and the fragment's
     * observer ignores its value.
     */
    private val setButtonsElevationEvent = SingleLiveEvent<Boolean>()
    private val setAdjustButtonIconsColorsEvent = SingleLiveEvent<ColoringButtonsChangeStateData>()
    /**
     * The first element is isEraser and the second is isDrawing; swapping them would select the
     * wrong tool in the fragment.
     */
    private val adjustButtonsAlphaEvent = SingleLiveEvent<Pair<Boolean, Boolean>>()
    private val setImageResourceOfButtonsEvent = SingleLiveEvent<ColoringButtonsChangeImageResourceData>()

    fun clickBtnEraser() {
        btnEraserClickEvent.call()
    }

    fun clickBtnFilling() {
        btnFillingClickEvent.call()
    }

    fun clickBtnDrawing() {
        btnDrawingClickEvent.call()
    }

    fun observeBtnEraser(): LiveData<Boolean> {
        return btnEraserClickEvent
    }

    fun observeBtnFilling(): LiveData<Boolean> {
        return btnFillingClickEvent
    }

    fun observeBtnDrawing(): LiveData<Boolean> {
        return btnDrawingClickEvent
    }

    fun observeSetButtonsElevationEvent(): LiveData<Boolean> {
        return setButtonsElevationEvent
    }

    fun observeSetAdjustButtonIconsColorsEvent(): LiveData<ColoringButtonsChangeStateData> {
        return setAdjustButtonIconsColorsEvent
    }

    fun observeAdjustButtonsAlphaEvent(): LiveData<Pair<Boolean, Boolean>> {
        return adjustButtonsAlphaEvent
    }

    fun observeSetImageResourceOfButtonsEvent(): LiveData<ColoringButtonsChangeImageResourceData> {
        return setImageResourceOfButtonsEvent
    }

    fun setButtonsElevation() {
        setButtonsElevationEvent.call()
    }

    fun setImageResourceOfButtons(isEraser: Boolean, isDrawing: Boolean, drawingRes: Int) {
        // Assigning value goes through LiveData.setValue, which must be called on the main thread.
        setImageResourceOfButtonsEvent.value =
                ColoringButtonsChangeImageResourceData(isEraser, isDrawing, drawingRes)
    }

    fun adjustButtonIconsColors(currentColor: Int, coloringToolId: Int, isEraser: Boolean, isDrawing: Boolean) {
        // The fragment picks the tint for each icon from these four values, including fixed tints
        // for some drawing tool ids.
        setAdjustButtonIconsColorsEvent.value =
                ColoringButtonsChangeStateData(currentColor, coloringToolId, isEraser, isDrawing)
    }

    fun adjustButtonsAlpha(isEraser: Boolean, isDrawing: Boolean) {
        adjustButtonsAlphaEvent.value = Pair(isEraser, isDrawing)
    }
}
