package com.brivirel.coloring_book.artworks.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.brivirel.coloring_book.artwork.delegate.DelegatingPageSource
import com.brivirel.coloring_book.gallery.ArtworkItem

/**
 * The disposable is open so a subclass can override it with its own property.
 */
abstract class BaseArtworksDataSource(
    protected open val disposable: io.reactivex.disposables.CompositeDisposable
) : DataSource.Factory<String, ArtworkItem>() {
    // Holds the page source most recently created by this factory
    val state = MutableLiveData<DelegatingPageSource>()
}
