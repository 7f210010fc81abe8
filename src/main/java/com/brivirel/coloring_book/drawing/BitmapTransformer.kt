/*
 * Turns raw pixel buffers or encoded images into display-ready bitmaps, most of them square. Each
 * public method drains the buffer from its position to its limit and corrects orientation through
 * flipAndRotate or rotate. The decode methods also center-crop to a square whose side is the
 * smaller of width and height, drawing into a bitmap taken from Glide's BitmapPool. When a step
 * returns a new bitmap, the one it replaced is recycled, so the caller ends up owning a single
 * result.
 */
package com.brivirel.coloring_book.drawing

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import androidx.exifinterface.media.ExifInterface
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.io.ByteArrayInputStream
import java.nio.ByteBuffer

object BitmapTransformer {

    /**
     * Shared by every centerCrop draw: filtering smooths scaled pixels and dithering reduces
     * banding.
     */
    private val paint = Paint(Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG)

    /**
     * Mirroring horizontally and then turning 180 degrees amounts to a vertical flip of the raw
     * ARGB_8888 pixels. The buffer must hold width*height*4 bytes from its position.
     */
    fun createFromBuffer(width: Int, height: Int, buffer: ByteBuffer) : Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
            copyPixelsFromBuffer(buffer)
        }
        val flippedBitmap = flipAndRotate(bitmap, true, false, 180)
        // flipAndRotate hands back its input when it fails, so the source is recycled only when a
        // distinct bitmap came out.
        if(flippedBitmap != bitmap) {
            bitmap.recycle()
        }
        return flippedBitmap
    }

    /**
     * For isMain the image is mirrored and turned before cropping. Otherwise it is cropped first
     * and then turned by the EXIF angle without mirroring. Returns null when the crop fails.
     */
    fun decodeSquare(width: Int, height: Int, buffer: ByteBuffer, bitmapPool: BitmapPool, isMain: Boolean) : Bitmap? {
        val bytes = ByteArray(buffer.remaining())
        buffer.get(bytes)

        val degrees = readOrientation(bytes)
        val originBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

        val side = Math.min(width, height)

        if (isMain) {
            // Example: EXIF angle 90 gives a turn of 270, and angle 0 gives 360, a full turn that
            // leaves only the mirror.
            val flippedBitmap = flipAndRotate(originBitmap, true, false, 360 - degrees)
            if(flippedBitmap != originBitmap) {
                originBitmap.recycle()
            }
            val croppedBitmap = centerCrop(bitmapPool, flippedBitmap, side, side)
            if(croppedBitmap != flippedBitmap) {
                flippedBitmap.recycle()
            }
            return croppedBitmap
        } else {
            val croppedBitmap = centerCrop(bitmapPool, originBitmap, side, side)
            if(croppedBitmap != originBitmap) {
                originBitmap.recycle()
            }
            croppedBitmap ?: return null
            val finalBitmap = flipAndRotate(croppedBitmap, false, false, degrees)
            if(finalBitmap != croppedBitmap) {
                croppedBitmap.recycle()
            }
            return finalBitmap
        }
    }

    /**
     * For isMain the image is mirrored vertically and turned by the EXIF angle plus
     * sensorOrientation. Otherwise it is only turned by sensorOrientation and EXIF is ignored.
     */
    fun decodeOriented(width: Int, height: Int, buffer: ByteBuffer, bitmapPool: BitmapPool, isMain: Boolean, sensorOrientation: Int) : Bitmap? {
        val bytes = ByteArray(buffer.remaining())
        buffer.get(bytes)

        val originBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        val degrees = readOrientation(bytes)
        timber.log.Timber.i("sensorOrientation: $sensorOrientation, rotationDegrees = $degrees")
        val orientedBitmap = if(isMain) flipAndRotate(originBitmap, false, true, degrees + sensorOrientation) else rotate(originBitmap, sensorOrientation)
        if(orientedBitmap != originBitmap) {
            originBitmap.recycle()
        }

        val side = Math.min(width, height)
        val croppedBitmap = centerCrop(bitmapPool, orientedBitmap!!, side, side)
        if(croppedBitmap != orientedBitmap) {
            orientedBitmap.recycle()
        }
        return croppedBitmap
    }

    /**
     * Missing tags default to 1. Only codes 3, 6 and 8 map to a turn, so mirrored codes also yield
     * 0.
     */
    private fun readOrientation(bytes: ByteArray): Int {
        return when (ExifInterface(ByteArrayInputStream(bytes)).getAttributeInt("Orientation", 1)) {
            3 -> 180
            6 -> 90
            8 -> 270
            else -> 0
        }
    }

    /**
     * Scales the bitmap until it covers width by height, centers it and cuts the overflow on the
     * longer axis. A bitmap already at the target size comes back unchanged, and a failed draw
     * returns null.
     */
    private fun centerCrop(bitmapPool: BitmapPool, bitmap: Bitmap, width: Int, height: Int): Bitmap? {
        if (bitmap.width == width && bitmap.height == height) {
            return bitmap
        }

        val matrix = Matrix()
        var dx = 0.0f
        var dy = 0.0f
        val scale: Float

        // Aspect ratios are compared by cross-multiplying. Example: 400x300 into 300x300 gives
        // 120000 > 90000, so scale is 1.0 and dx is (300-400)*0.5 = -50, trimming 50 pixels from
        // each side.
        if (bitmap.width * height > width * bitmap.height) {
            scale = height.toFloat() / bitmap.height.toFloat()
            dx = (width - bitmap.width * scale) * 0.5f
        } else {
            scale = width.toFloat() / bitmap.width.toFloat()
            dy = (height - bitmap.height * scale) * 0.5f
        }

        matrix.setScale(scale, scale)
        matrix.postTranslate(dx + 0.5f, dy + 0.5f)

        try {
            val result = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888)

            // Makes the pooled result's hasAlpha flag match the source.
            TransformationUtils.setAlpha(bitmap, result)


            val canvas = Canvas(result)
            canvas.drawBitmap(bitmap, matrix, paint)
            // Detaching the canvas leaves it holding no reference to the returned bitmap.
            canvas.setBitmap(null)
            return result
        } catch (t: Throwable) {
            timber.log.Timber.w(t)
            return null
        }
    }

    /**
     * Delegates to Glide, logging any failure and returning null instead of throwing.
     */
    private fun rotate(bitmap: Bitmap, rotateDegrees: Int): Bitmap? {
        try {
            return TransformationUtils.rotateImage(bitmap, rotateDegrees)
        } catch (t: Throwable) {
            timber.log.Timber.w(t)
            return null
        }
    }


    /**
     * The flip is applied first and the rotation after it, with filtering. On an exception the
     * input comes back unchanged, which is why callers compare references.
     */
    private fun flipAndRotate(bitmap: Bitmap, flipHorizontal: Boolean, flipVertical: Boolean, rotateDegrees: Int): Bitmap {
        try {
            val finalMatrix = Matrix()
            finalMatrix.postScale(
                if (flipHorizontal) -1f else 1f,
                if (flipVertical) -1f else 1f
            )
            finalMatrix.postRotate(rotateDegrees.toFloat())
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, finalMatrix, true)
        } catch (e: Exception) {
            timber.log.Timber.w(e)
        }
        return bitmap
    }

}
