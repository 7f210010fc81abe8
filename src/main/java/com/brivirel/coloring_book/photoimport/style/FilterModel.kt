/*
 * Immutable description of one photo style filter that FilterStylesAdapter displays.
 */
package com.brivirel.coloring_book.photoimport.style

data class FilterModel(
    val id: Int,
    val previewResourceId: Int,
    val name: String,
    val isPremium: Boolean,
    val isNeedToCache: Boolean,
    val isNeedToShowPrefs: Boolean
)
