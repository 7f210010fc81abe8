/*
 * Value object holding the View visibility constants for six filter-settings containers, each GONE
 * unless given in the constructor. The fields are private vars with getters only, so the
 * constructor is the only place shown that sets them. The hand-written equals and hashCode compare
 * all six values, so two instances built with the same visibilities are equal and hash alike.
 */
package com.brivirel.coloring_book.photoimport.style

import android.view.View

/**
 * Holds visibilities of views that contain filters settings.
 */
class PanelVisibility (
    private var kmeansSetContainerVisibility : Int = View.GONE,
    private var potraceSetThresholdContainerVisibility : Int = View.GONE,
    private var potraceSetBlurContainerVisibility : Int = View.GONE,
    private var triangleSetContainerVisibility : Int = View.GONE,
    private var styleSetContainerVisibility : Int = View.GONE,
    private var smartSketchSetContainerVisibility : Int = View.GONE
){
    fun getKmeansSetContainerVisibility() = kmeansSetContainerVisibility

    fun getPotraceSetBlurContainerVisibility() = potraceSetBlurContainerVisibility

    fun getPotraceSetThresholdContainerVisibility() = potraceSetThresholdContainerVisibility

    fun getSmartSketchSetContainerVisibility() = smartSketchSetContainerVisibility

    fun getStyleSetContainerVisibility() = styleSetContainerVisibility

    fun getTriangleSetContainerVisibility() = triangleSetContainerVisibility

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is PanelVisibility &&
                this.kmeansSetContainerVisibility == other.kmeansSetContainerVisibility &&
                this.potraceSetThresholdContainerVisibility == other.potraceSetThresholdContainerVisibility &&
                this.potraceSetBlurContainerVisibility == other.potraceSetBlurContainerVisibility &&
                this.triangleSetContainerVisibility == other.triangleSetContainerVisibility &&
                this.styleSetContainerVisibility == other.styleSetContainerVisibility &&
                this.smartSketchSetContainerVisibility == other.smartSketchSetContainerVisibility
    }

    override fun hashCode(): Int {
        // Folds the six values with the multiplier 31 in constructor order. With all six set to
        // GONE (8), the value goes 8, 256, 7944, 246272, 7634440 and ends at 236667648.
        var result = kmeansSetContainerVisibility
        result = 31 * result + potraceSetThresholdContainerVisibility
        result = 31 * result + potraceSetBlurContainerVisibility
        result = 31 * result + triangleSetContainerVisibility
        result = 31 * result + styleSetContainerVisibility
        result = 31 * result + smartSketchSetContainerVisibility
        return result
    }

    override fun toString(): String {
        // The printed name is FiltersSettingsViewsVisibilitiesModel rather than PanelVisibility,
        // so logs show it under that label.
        return "FiltersSettingsViewsVisibilitiesModel(" +
                "kmeansSetContainerVisibility=" + kmeansSetContainerVisibility +
                ", potraceSetThresholdContainerVisibility=" + potraceSetThresholdContainerVisibility +
                ", potraceSetBlurContainerVisibility=" + potraceSetBlurContainerVisibility +
                ", triangleSetContainerVisibility=" + triangleSetContainerVisibility +
                ", styleSetContainerVisibility=" + styleSetContainerVisibility +
                ", smartSketchSetContainerVisibility=" + smartSketchSetContainerVisibility +
                ')'
    }
}
