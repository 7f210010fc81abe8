package com.brivirel.coloring_book.artworks.recolor

import com.brivirel.coloring_book.artworks.tabs.ArtworksTab
import com.brivirel.coloring_book.artworks.paging.BaseArtworksDataSource
import com.brivirel.coloring_book.artwork.delegate.DelegatingPageSource

import g.a.e0.b

/**
 * The disposable is not kept here; pagers get it back through getDisposable() from the base class.
 */
class RecolorArtworksSource(compositeDisposable: b,
                            private val delegate: ArtworksTab) :
    BaseArtworksDataSource(compositeDisposable) {

    override fun createPager(): DelegatingPageSource {
        val pager = DelegatingPageSource(this.getDisposable(), this.delegate)
        this.getState().a(pager)
        return pager
    }
}
