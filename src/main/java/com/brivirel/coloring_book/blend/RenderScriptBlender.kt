/*
 * Blends two bitmaps into a third on the RenderScript runtime through an IntrinsicBlender. Each
 * blend call frees the previous allocations and wraps the three bitmaps anew. It then sets the
 * overlay and alpha values on the blender, runs it over the first input and copies the result back
 * into the output bitmap. The context, blender and allocations live as long as the instance, and
 * release frees them, so it belongs after the last blend.
 */
package com.brivirel.coloring_book.blend

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.RenderScript

class RenderScriptBlender private constructor(context: Context) {

    companion object FACTORY {
        fun get(context: Context) = RenderScriptBlender(context)
    }

    private val renderScript = RenderScript.create(context)
    private val blender = IntrinsicBlender(renderScript)

    private var in1Allocation: Allocation? = null
    private var in2Allocation: Allocation? = null
    private var outAllocation: Allocation? = null

    fun release() {
        // The RenderScript context is destroyed here only below API 23; from M onward this method
        // leaves it alive.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            renderScript.destroy()
        }
        in1Allocation?.destroy()
        in2Allocation?.destroy()
        outAllocation?.destroy()
        blender.destroy()
    }

    fun blend(in1: Bitmap, in2: Bitmap, out: Bitmap) {
        // Freeing the previous call's allocations first means at most one set of three is held at
        // a time.
        in1Allocation?.destroy()
        in2Allocation?.destroy()
        outAllocation?.destroy()
        in1Allocation = Allocation.createFromBitmap(renderScript, in1, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT)
        in2Allocation = Allocation.createFromBitmap(renderScript, in2, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT)
        outAllocation = Allocation.createFromBitmap(renderScript, out, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT)

        with(blender) {
            setOverlayAllocation(in2Allocation)
            setCoveredAlpha(0.05f)
            setSemiTransparentAlpha(0.025f)
            forEach(in1Allocation, outAllocation)
        }

        // The script writes into the allocation, not the bitmap, so the pixels must be copied back
        // into out explicitly.
        outAllocation?.copyTo(out)
    }

}
