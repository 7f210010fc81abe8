package com.brivirel.coloring_book.blend

import android.renderscript.Allocation
import android.renderscript.RenderScript

/**
 * The blend kernel of RenderScriptBlender: lays the input (the artwork) over the overlay
 * allocation (the background). Where the artwork is white paper the overlay shows through; a
 * pixel whose coverage (its alpha times its distance from white) reaches coveredAlpha keeps the
 * artwork, and between semiTransparentAlpha and coveredAlpha the two are mixed.
 */
class IntrinsicBlender(private val renderScript: RenderScript) {

    private var overlay: Allocation? = null
    private var coveredAlpha = 0f
    private var semiTransparentAlpha = 0f

    fun setOverlayAllocation(allocation: Allocation?) {
        overlay = allocation
    }

    fun setCoveredAlpha(alpha: Float) {
        coveredAlpha = alpha
    }

    fun setSemiTransparentAlpha(alpha: Float) {
        semiTransparentAlpha = alpha
    }

    fun forEach(input: Allocation?, output: Allocation?) {
        val inAllocation = input ?: return
        val outAllocation = output ?: return
        val size = inAllocation.type.x * inAllocation.type.y * 4
        val art = ByteArray(size)
        inAllocation.copyTo(art)
        val background = ByteArray(size)
        overlay?.copyTo(background) ?: art.copyInto(background)
        val result = ByteArray(size)
        for (i in 0 until size step 4) {
            val weight = artWeight(art, i)
            for (c in 0 until 4) {
                val a = art[i + c].toInt() and 0xFF
                val b = background[i + c].toInt() and 0xFF
                result[i + c] = (b + (a - b) * weight + 0.5f).toInt().toByte()
            }
        }
        outAllocation.copyFrom(result)
    }

    /** 1 keeps the artwork, 0 shows the overlay. */
    internal fun artWeight(pixels: ByteArray, offset: Int): Float {
        val whiteness = minOf(pixels[offset].toInt() and 0xFF, pixels[offset + 1].toInt() and 0xFF, pixels[offset + 2].toInt() and 0xFF)
        val coverage = (pixels[offset + 3].toInt() and 0xFF) / 255f * (1f - whiteness / 255f)
        return when {
            coverage >= coveredAlpha -> 1f
            coverage <= semiTransparentAlpha -> 0f
            else -> (coverage - semiTransparentAlpha) / (coveredAlpha - semiTransparentAlpha)
        }
    }

    fun destroy() {
        overlay = null
    }
}
