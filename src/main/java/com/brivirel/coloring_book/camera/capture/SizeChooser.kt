package com.brivirel.coloring_book.camera.capture

import timber.log.Timber
import android.annotation.TargetApi
import android.util.SparseIntArray
import com.brivirel.coloring_book.camera.size.Size
import com.brivirel.coloring_book.camera.size.SizeAreaComparator
import java.util.Collections

@TargetApi(21)
internal class SizeChooser {
    companion object {
        /**
         * Maps 0 to 1 and 1 to 0. findKeyByValue does the reverse lookup over these entries.
         */
        val flipMap = SparseIntArray()

        init {
            flipMap.put(0, 1)
            flipMap.put(1, 0)
        }
    }

    /**
     * Returns the key of the first entry holding value, or 0 when no entry matches.
     */
    fun findKeyByValue(value: Int): Int {
        val size = flipMap.size()
        for (i in 0 until size) {
            if (value == flipMap.valueAt(i)) {
                return flipMap.keyAt(i)
            }
        }
        return 0
    }

    /**
     * Chooses the optimal preview size based on `supportedSizes`.
     */
    fun chooseOptimalSize(size: Size, maxSize: Size, supportedSizes: List<Size>): Size {
        Timber.d("chooseOptimalSize")
        // Collect the supported resolutions that are at least as big as the preview Surface
        val bigEnough = arrayListOf<Size>()
        // collect supported resolutions that are smaller than the preview surface
        val notBigEnough = arrayListOf<Size>()
        // Candidates larger than maxSize in either dimension are dropped entirely. The rest split
        // by whether both sides reach size.
        supportedSizes.forEach { candidate ->
            if (candidate.width <= maxSize.width && candidate.height <= maxSize.height) {
                if (candidate.width >= size.width && candidate.height >= size.height) {
                    bigEnough.add(candidate)
                } else {
                    notBigEnough.add(candidate)
                }
            }
        }

        // pick the smallest of those big enough. If there is no one big enough, pick the
        // largest of those not big enough
        val searchSize = if (bigEnough.isNotEmpty()) {
            // Example: for size 640x480, both 800x600 and 1280x720 qualify, and 800x600 wins with
            // the smaller area.
            Collections.min(bigEnough, SizeAreaComparator())
        } else if (notBigEnough.isNotEmpty()) {
            Collections.max(notBigEnough, SizeAreaComparator())
        } else {
            Timber.e("Couldn't find any suitable preview size")
            // Reached when every candidate exceeds maxSize. supportedSizes must be non-empty here.
            supportedSizes[0]
        }
        Timber.d("Selected Size(\${bestSize.width}, \${bestSize.height})")
        return Size(searchSize.width, searchSize.height)
    }
}
