/*
 * Builds artworks paging sources whose backing tab is picked by the filter given at construction,
 * one of three injected tabs. Each new source shares the factory's CompositeDisposable and is also
 * posted to the inherited state LiveData, so observers can reach the latest source.
 */
package com.brivirel.coloring_book.artworks.paging

import com.brivirel.coloring_book.artworks.tabs.ArtworksTab
import com.brivirel.coloring_book.artwork.delegate.DelegatingPageSource

/**
 * Each factory is bound to one filter, and every create() call builds a new source.
 */
class ArtworksDataSourceFactory(
    private val artworksFilter: ArtworksFilter,
    override val disposable: io.reactivex.disposables.CompositeDisposable,
    private val allDelegate: ArtworksTab,
    private val createdDelegate: ArtworksTab,
    private val publishedDelegate: ArtworksTab
) : BaseArtworksDataSource(disposable) {
    // Creates the page source for the selected filter and publishes it to the state
    override fun create(): DelegatingPageSource {
        // The when is exhaustive over the enum, so adding a filter without a branch here stops
        // compilation.
        val source = when (artworksFilter) {
            ArtworksFilter.CREATED -> createCreatedPage(disposable)
            ArtworksFilter.PUBLISHED -> createPublishedPage(disposable)
            ArtworksFilter.ALL -> createAllPage(disposable)
        }
        // postValue hands the value over asynchronously, so observers may see it only after
        // create() has returned.
        state.postValue(source)
        return source
    }

    private fun createAllPage(disposable: io.reactivex.disposables.CompositeDisposable): DelegatingPageSource {
        return DelegatingPageSource(disposable, allDelegate)
    }

    private fun createCreatedPage(disposable: io.reactivex.disposables.CompositeDisposable): DelegatingPageSource {
        return DelegatingPageSource(disposable, createdDelegate)
    }

    private fun createPublishedPage(disposable: io.reactivex.disposables.CompositeDisposable): DelegatingPageSource {
        return DelegatingPageSource(disposable, publishedDelegate)
    }
}
