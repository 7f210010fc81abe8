/*
 * Callable that asks the import style manager to load the filter for the given id and returns its
 * success flag with an optional bitmap.
 */
package com.brivirel.coloring_book.photoimport.style

import android.graphics.Bitmap
import com.brivirel.coloring_book.photoimport.ImportManager
import java.util.concurrent.Callable

internal class LoadFilterTask(private val tab : Int) : Callable<kotlin.Pair<Boolean, Bitmap?>> {
    override fun call(): kotlin.Pair<Boolean, Bitmap?> {
        return ImportManager.get().styleManager.loadFilter(tab)
    }
}
