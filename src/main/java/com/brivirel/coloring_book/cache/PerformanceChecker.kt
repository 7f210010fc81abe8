/*
 * Rates a device as low-performance from its screen density and total RAM, both read once at
 * construction, and picks the image size and stub drawable from that rating.
 */
package com.brivirel.coloring_book.cache

import android.app.ActivityManager
import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import com.brivirel.mandala.coloring.book.R

class PerformanceChecker(context: Context, private val forceLowPerformance: Boolean) {

    private val resources: Resources = context.resources
    private val displayMetrics: DisplayMetrics = resources.displayMetrics
    private var totalMemory: Long

    init {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memInfo)
        totalMemory = memInfo.totalMem
    }

    // 1073741824 bytes = 1 GB
    val isLowPerformance: Boolean
        get() = !forceLowPerformance && (displayMetrics.density <= 1.5f || totalMemory <= 1073741824L)

    /**
     * Density 1.5 with 4 GB of RAM gives 800. A forceLowPerformance of true makes isLowPerformance
     * false, so the size is then always 1600.
     */
    fun getImageSize(): Int = if (isLowPerformance) 800 else 1600

    fun getImageStubResource(): Int = if (isLowPerformance) R.drawable.image_stub_800 else R.drawable.image_stub_1600

}
