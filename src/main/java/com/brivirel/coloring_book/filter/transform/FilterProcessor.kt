package com.brivirel.coloring_book.filter.transform

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import com.brivirel.coloring_book.filter.gl.FilterRenderer
import com.brivirel.coloring_book.filter.gl.command.ReleaseTextureCommand
import com.brivirel.coloring_book.filter.gl.command.SetBitmapCommand
import com.brivirel.coloring_book.filter.item.FilterItem
import jp.co.cyberagent.android.gpuimage.PixelBuffer

/**
 * Class to work with [PixelBuffer] to apply filter and to hardware scale image.
 * This allow to use gpuimage without a view.
 */
class FilterProcessor(private val context: Context) {

    /**
     * Apply filter to given image.
     *
     * @param imageFilter a filter to apply
     * @param bitmap an image to filter
     * @return filtered bitmap
     */
    fun applyFilter(imageFilter: FilterItem<*>, bitmap: Bitmap): Bitmap {
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 means 2.0.
        if (!supportsOpenGLES2(context)) {
            throw IllegalStateException("OpenGL ES 2.0 is not supported on this phone.")
        }

        val filter = imageFilter.filter
        val filterRenderer = FilterRenderer(imageFilter)
        // Offscreen buffer matches the input size, so the result has the same dimensions.
        val gpuImage = PixelBuffer(bitmap.width, bitmap.height)
        gpuImage.setRenderer(filterRenderer)

        // The bitmap must be queued before reading, so the rendered frame contains it.
        filterRenderer.sendCommand(SetBitmapCommand(bitmap))
        val result = gpuImage.bitmap

        // Cleanup follows the read, since the result is already copied out.
        filter.destroy()
        filterRenderer.sendCommand(ReleaseTextureCommand())
        gpuImage.destroy()
        return result
    }

    private fun supportsOpenGLES2(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val configurationInfo = activityManager.deviceConfigurationInfo
        return configurationInfo.reqGlEsVersion >= 0x20000
    }

}
