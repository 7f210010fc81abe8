/*
 * Declares a page provider of artworks pages that can also be given a display title.
 */
package com.brivirel.coloring_book.artworks.tabs

import com.brivirel.coloring_book.artwork.paging.PageProvider
import com.brivirel.coloring_book.gallery.ArtworksPageModel

interface ArtworksTab : PageProvider<ArtworksPageModel> {
    fun setTitle(title: String)
}
