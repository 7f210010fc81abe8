/*
 * Binds one popup entry to its view. For a LoadableArtworkItem it loads a sized, rounded image
 * into the image view unless the entry is the trailing one. It then installs a click listener that
 * forwards the item and the trailing flag to the InspirationPopupListener. For any other item,
 * bind loads nothing and sets no listener. unbind removes the listener, and the adapter calls
 * unbind on recycling.
 */
package com.brivirel.coloring_book.ui.popup

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brivirel.coloring_book.ViewIds
import com.brivirel.coloring_book.cache.ImageFileChecker
import com.brivirel.coloring_book.artwork.ImageRequestFactory
import com.brivirel.coloring_book.gallery.LoadableArtworkItem
import com.brivirel.coloring_book.gallery.MediaGalleryItem
import com.brivirel.mandala.coloring.book.R

/**
 * ViewHolder for [InspirationPopupAdapter]
 */
class InspirationViewHolder(
        private val view: View,
        private val artworkRequests: ImageRequestFactory,
        private val imageChecker: ImageFileChecker,
        private val popupInspirationListener: InspirationPopupListener
) : RecyclerView.ViewHolder(view) {


    fun unbind() {
        view.setOnClickListener(null)
    }

    fun bind(popupItemData: PopupItemData, last: Boolean) {
        val artwork = popupItemData.artworkModel

        (artwork as? LoadableArtworkItem<*>)?.let { item ->
            if (!last) {
                // getDimension returns pixels as a float, truncated to Int here for the target
                // size and the corner radius.
                item.loadArtwork(artworkRequests,
                        imageChecker,
                        view.resources.getDimension(R.dimen.inspiration_image_size).toInt(),
                        view.resources.getDimension(R.dimen.inspiration_image_corner_radius).toInt())
                        .into(view.findViewById<ImageView>(ViewIds.image_view))
            }
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(clickedView: View?) {
                    // The as? cast yields null for loadable items that are not MediaGalleryItem,
                    // so the listener may receive a null artwork.
                    popupInspirationListener.onInspirationClick(item as? MediaGalleryItem, last)
                }

            })

        }
    }


}
