package com.brivirel.coloring_book.texture

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.brivirel.coloring_book.artwork.ColorizerRequests

/**
 * Loads bitmaps of the texture identified by unique [name].
 */
interface BitmapLoader {

    /**
     * Loads texture by given [colorizerRequests].
     */
    fun loadBitmap(name: String, colorizerRequests: ColorizerRequests): Bitmap?

    /**
     * Loads texture synchronously.
     */
    fun loadBitmap(name: String, options: BitmapFactory.Options): Bitmap?
}
