/*
 * Declares the ways to load a bitmap by name: three blocking loads that return a decoded bitmap,
 * one of which may return null, and one asynchronous load that yields a Glide future target.
 */
package com.brivirel.coloring_book.download

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.brivirel.coloring_book.edit.coloring_tools.models.FillingTextureTool
import com.bumptech.glide.request.FutureTarget
import io.reactivex.Maybe

interface BitmapSource {
    fun loadFillingTexture(fillingTextureTool: FillingTextureTool): Bitmap
    fun loadBitmap(name: String): Bitmap?
    fun loadBundledBitmap(name: String): Bitmap
    fun loadBitmapAsync(name: String, options: BitmapFactory.Options): Maybe<FutureTarget<Bitmap>>
}
