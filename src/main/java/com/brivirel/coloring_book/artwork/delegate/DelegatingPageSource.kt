/*
 * Adapts an ArtworksTab to the paging data source so the tab can be paged, and lets a caller pass
 * a user id on to that tab.
 */
package com.brivirel.coloring_book.artwork.delegate

import com.brivirel.coloring_book.artworks.tabs.ArtworksTab
import com.brivirel.coloring_book.artwork.paging.PagedArtworkDataSource
import com.brivirel.coloring_book.gallery.ArtworkItem
import com.brivirel.coloring_book.gallery.ArtworksPageModel
import io.reactivex.disposables.CompositeDisposable

class DelegatingPageSource(
        compositeDisposable: CompositeDisposable,
        delegate: ArtworksTab
) : PagedArtworkDataSource<ArtworkItem, ArtworksPageModel>(compositeDisposable, delegate) {

    private val delegate = delegate

    /**
     * A null id is dropped and the tab keeps its previous value; a non-null id goes to the tab's
     * setTitle, which FeedPageSource stores as its user id.
     */
    fun setUserId(userId: String?) {
        userId?.let { delegate.setTitle(it) }
    }
}
