/*
 * Creates the paging sources for recolored artworks. Each new `DelegatingPageSource` loads its
 * pages through the given tab. It is also posted to the base class's `state`, so observers can
 * track the current source.
 */
package com.brivirel.coloring_book.artworks.recolor

import com.brivirel.coloring_book.artworks.tabs.ArtworksTab
import com.brivirel.coloring_book.artworks.paging.BaseArtworksDataSource
import com.brivirel.coloring_book.artwork.delegate.DelegatingPageSource

import io.reactivex.disposables.CompositeDisposable

class RecolorArtworksSource(compositeDisposable: CompositeDisposable,
                            private val delegate: ArtworksTab) :
    BaseArtworksDataSource(compositeDisposable) {

    /**
     * A new source is built on each call, sharing one disposable, so invalidating and recreating
     * the source keeps the same subscriptions container.
     */
    override fun create(): DelegatingPageSource {
        val pager = DelegatingPageSource(this.disposable, this.delegate)
        this.state.postValue(pager)
        return pager
    }
}
