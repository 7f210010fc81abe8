/*
 * Feeds a RecyclerView with artwork items followed by one trailing entry that uses its own layout.
 * The item count, view type and bind steps all compare the position with data.size: positions
 * below it map to artworks, and the position equal to it is the trailing entry. Each view holder
 * gets the same request factory, file checker and listener. The adapter clears a holder's click
 * listener when the holder is recycled.
 */
package com.brivirel.coloring_book.ui.popup

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brivirel.coloring_book.cache.ImageFileChecker
import com.brivirel.coloring_book.artwork.ImageRequestFactory
import com.brivirel.coloring_book.data.model.social.local.Media
import com.brivirel.coloring_book.gallery.ArtworkItem
import com.brivirel.coloring_book.gallery.MediaGalleryItem
import com.brivirel.mandala.coloring.book.R

class InspirationPopupAdapter(
        private val data: List<ArtworkItem>,
        private val artworkRequests: ImageRequestFactory,
        private val imageChecker: ImageFileChecker,
        private val popupInspirationListener: InspirationPopupListener) : RecyclerView.Adapter<InspirationViewHolder>() {

    override fun onBindViewHolder(holder: InspirationViewHolder, position: Int) {
        // The extra item after the artworks gets an empty placeholder instead of an artwork
        val isLast = position == data.size
        val item = if (isLast)
            // The placeholder still gives the holder an ArtworkItem to bind, and the holder loads
            // no image when isLast is true.
            PopupItemData(MediaGalleryItem(Media(), null))
        else
            PopupItemData(data[position])

        holder.bind(item, isLast)
    }

    override fun getItemCount(): Int {
        // With three artworks this returns 4, and position 3 is the trailing entry; an empty list
        // returns 0, so the trailing entry never appears alone.
        return if (data.isEmpty()) 0 else data.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Type 1 selects the trailing layout in onCreateViewHolder; every other position uses type
        // 0.
        return if (position == data.size) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InspirationViewHolder {
        val viewHolderLayout = if(viewType==1) R.layout.item_popup_image_last else R.layout.item_popup_image
        val view = LayoutInflater.from(parent.context).inflate(viewHolderLayout, parent, false)
        return InspirationViewHolder(view, artworkRequests, imageChecker, popupInspirationListener)
    }

    override fun onViewRecycled(holder: InspirationViewHolder) {
        // Clearing the click listener stops a recycled view from reporting the item it was last
        // bound to until bind runs again.
        holder.unbind()
        super.onViewRecycled(holder)
    }

    companion object
}
