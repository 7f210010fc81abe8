package com.brivirel.coloring_book.filter.transform

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource

/**
 * A Glide bitmap transformation that works through a [FilterProcessor]. Target.SIZE_ORIGINAL takes
 * the source's size; a new bitmap goes back through the pool, the same one is handed back as is.
 */
abstract class ImageTransformation : Transformation<Bitmap> {

    abstract fun transform(imageFilterProcessor: FilterProcessor, pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap

    override fun transform(context: Context, resource: Resource<Bitmap>, outWidth: Int, outHeight: Int): Resource<Bitmap> {
        val pool = Glide.get(context).bitmapPool
        val toTransform = resource.get()
        val width = if (outWidth == Int.MIN_VALUE) toTransform.width else outWidth
        val height = if (outHeight == Int.MIN_VALUE) toTransform.height else outHeight
        val transformed = transform(FilterProcessor(context), pool, toTransform, width, height)
        return if (transformed == toTransform) resource else BitmapResource.obtain(transformed, pool)!!
    }
}
