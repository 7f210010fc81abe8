package com.brivirel.coloring_book.platforms.houston

import com.brivirel.coloring_book.ColoringBookComponent
import io.reactivex.functions.Action

/**
 * Runs when the post-config timer completes, marking "ConfigHandler" ready.
 */
object ConfigHandlerInitializer : Action {
    override fun run() {
        ColoringBookComponent.getInstance().createTrackingHandler().markReady("ConfigHandler")
    }
}
