/*
 * Callback for taps on popup inspiration entries, flagging the trailing entry.
 */
package com.brivirel.coloring_book.ui.popup

import com.brivirel.coloring_book.gallery.MediaGalleryItem

interface InspirationPopupListener {
    fun onInspirationClick(artwork: MediaGalleryItem?, isLast: Boolean)

}
