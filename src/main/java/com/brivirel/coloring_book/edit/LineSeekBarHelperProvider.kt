/*
 * Function object that creates a new LineSeekBarHelper on every invocation.
 */
package com.brivirel.coloring_book.edit

import com.brivirel.coloring_book.edit.view.LineSeekBarHelper

internal object LineSeekBarHelperProvider : () -> LineSeekBarHelper {
    override fun invoke() = LineSeekBarHelper()
}
