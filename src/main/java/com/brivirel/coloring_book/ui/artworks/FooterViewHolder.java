/*
 * Footer row for the loading state; the adapter never binds it, so it only holds its layout.
 */
package com.brivirel.coloring_book.ui.artworks;

import android.view.View;

import com.brivirel.coloring_book.gallery.ArtworkItem;
import com.brivirel.coloring_book.ui.common.Marker;

class FooterViewHolder extends BaseArtworkViewHolder<ArtworkItem, Marker> {

    FooterViewHolder(View itemView) {
        super(itemView);
    }
}
