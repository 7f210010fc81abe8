/*
 * Function object that returns a fresh SegmentedSeekBarHelper each time it is invoked.
 */
package com.brivirel.coloring_book.edit

import com.brivirel.coloring_book.edit.view.SegmentedSeekBarHelper

internal object SegmentedSeekBarHelperProvider: () -> SegmentedSeekBarHelper {
    override fun invoke() = SegmentedSeekBarHelper()
}
