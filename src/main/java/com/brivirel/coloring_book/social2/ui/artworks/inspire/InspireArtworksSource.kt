/*
 * Picks which artwork tab backs the inspire screen's paging source. `create` uses `inspireFilter`
 * to wrap the user, popular or recent tab in a new `DelegatingPageSource`. It posts the new source
 * to the base class's `state`.
 */
package com.brivirel.coloring_book.social2.ui.artworks.inspire

import com.brivirel.coloring_book.social2.FeedSort
import com.brivirel.coloring_book.artworks.tabs.ArtworksTab
import com.brivirel.coloring_book.artworks.paging.BaseArtworksDataSource
import com.brivirel.coloring_book.artwork.delegate.DelegatingPageSource

import io.reactivex.disposables.CompositeDisposable

class InspireArtworksSource(
    private val inspireFilter: FeedSort,
    override val disposable: CompositeDisposable,
    private val userArtworksDelegate: ArtworksTab,
    private val popularArtworksDelegate: ArtworksTab,
    private val recentArtworksDelegate: ArtworksTab
) : BaseArtworksDataSource(disposable) {

    override fun create(): DelegatingPageSource {
        // The `when` is used as an expression, so it must cover every FeedSort value; a new value
        // will not compile until a branch is added here.
        val pager = when (this.inspireFilter) {
            FeedSort.USER -> {
                DelegatingPageSource(this.disposable, this.userArtworksDelegate)
            }
            FeedSort.POPULAR -> {
                DelegatingPageSource(this.disposable, this.popularArtworksDelegate)
            }
            FeedSort.RECENT -> {
                DelegatingPageSource(this.disposable, this.recentArtworksDelegate)
            }
        }

        // Posted before returning, so observers of `state` learn about the source for the chosen
        // filter.
        this.state.postValue(pager)
        return pager
    }
}
