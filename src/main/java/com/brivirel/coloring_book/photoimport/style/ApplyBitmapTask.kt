/*
 * Wraps a call that hands a tab index and bitmap to the import style manager's applyBitmapAsync so
 * it can run as an Rx callable; call always returns true.
 */
package com.brivirel.coloring_book.photoimport.style

import android.graphics.Bitmap
import com.brivirel.coloring_book.photoimport.ImportManager
import java.io.IOException
import java.util.concurrent.Callable

internal class ApplyBitmapTask(private val tab: Int, private val bitmap: Bitmap) : Callable<Boolean> {
    @Throws(IOException::class)
    override fun call(): Boolean {
        ImportManager.get().styleManager.applyBitmapAsync(tab, bitmap)
        return true
    }
}
