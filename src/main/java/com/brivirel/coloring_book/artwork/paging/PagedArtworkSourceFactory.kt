/*
 * Base for data source factories: subclasses create the sources, and sourceLiveData exposes the
 * current source so observers can reach its state LiveData.
 */
package com.brivirel.coloring_book.artwork.paging

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.brivirel.coloring_book.paging.Page
import com.brivirel.coloring_book.paging.PageItem
import io.reactivex.disposables.CompositeDisposable

abstract class PagedArtworkSourceFactory<T1 : PageItem, T2 : Page<T1>>(compositeDisposable: CompositeDisposable)
    : DataSource.Factory<String, T1>() {

    val sourceLiveData = MutableLiveData<PagedArtworkDataSource<T1, T2>>()
}
