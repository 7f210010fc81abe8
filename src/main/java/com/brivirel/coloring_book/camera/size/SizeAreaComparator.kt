/*
 * Orders sizes by area, width times height, reducing the difference to -1, 0 or 1.
 */
package com.brivirel.coloring_book.camera.size

import android.annotation.TargetApi
import java.util.Comparator

@TargetApi(21)
class SizeAreaComparator : Comparator<Size> {
    override fun compare(lhs: Size, rhs: Size): Int {
        return Integer.signum(lhs.width * lhs.height - rhs.width * rhs.height)
    }
}
