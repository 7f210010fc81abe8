/*
 * Wraps the single artwork that a popup inspiration row is bound with.
 */
package com.brivirel.coloring_book.ui.popup

import com.brivirel.coloring_book.gallery.ArtworkItem

data class PopupItemData(
        val artworkModel: ArtworkItem
)
