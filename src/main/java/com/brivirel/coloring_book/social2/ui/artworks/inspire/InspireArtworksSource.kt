package com.brivirel.coloring_book.social2.ui.artworks.inspire

import com.brivirel.coloring_book.social2.FeedSort
import com.brivirel.coloring_book.artworks.tabs.ArtworksTab
import com.brivirel.coloring_book.artworks.paging.BaseArtworksDataSource
import com.brivirel.coloring_book.artwork.delegate.DelegatingPageSource

import g.a.e0.b

/**
 * The when below has no else branch, so adding a FeedSort value will not compile until it gets a
 * delegate here.
 */
class InspireArtworksSource(
    private val inspireFilter: FeedSort,
    private val disposable: b,
    private val userArtworksDelegate: ArtworksTab,
    private val popularArtworksDelegate: ArtworksTab,
    private val recentArtworksDelegate: ArtworksTab
) : BaseArtworksDataSource(disposable) {

    /**
     * Returns the same object handed to the base class constructor.
     */
    override fun getDisposable(): b {
        return this.disposable
    }

    /**
     * Every call builds a fresh pager, but the delegate tabs themselves are shared between all
     * pagers this source creates.
     */
    override fun createPager(): DelegatingPageSource {
        val pager = when (this.inspireFilter) {
            FeedSort.USER -> {
                DelegatingPageSource(this.getDisposable(), this.userArtworksDelegate)
            }
            FeedSort.POPULAR -> {
                DelegatingPageSource(this.getDisposable(), this.popularArtworksDelegate)
            }
            FeedSort.RECENT -> {
                DelegatingPageSource(this.getDisposable(), this.recentArtworksDelegate)
            }
        }

        this.getState().a(pager)
        return pager
    }
}
