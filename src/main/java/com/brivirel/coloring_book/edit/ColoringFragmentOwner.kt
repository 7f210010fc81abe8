/*
 * Supplies the coloring fragment's settings and view model, read by casting the hosting activity
 * on each access.
 */
package com.brivirel.coloring_book.edit

import androidx.lifecycle.ViewModelProvider

interface ColoringFragmentOwner {

    val isNeedAutoFill: Boolean

    val colorForDrawing: Int

    val coloringToolId: Int

    val bgColor: Int

    val isImageClickEnabled: Boolean

    val isEnabledScaleAndDrag: Boolean

    val coloringViewModelProviderFactory: ViewModelProvider.Factory

    val coloringFragmentViewModel: ColoringFragmentViewModel
}
