package com.brivirel.coloring_book.platforms.houston

import com.brivirel.coloring_book.ColoringBookComponent
import io.reactivex.functions.Action

/**
 * Runs when the post-config timer completes: the products are loaded again for the applied config.
 */
object ConfigHandlerInitializer : Action {
    override fun run() {
        ColoringBookComponent.getInstance().createTrackingHandler().updateProducts("ConfigHandler")
    }
}
