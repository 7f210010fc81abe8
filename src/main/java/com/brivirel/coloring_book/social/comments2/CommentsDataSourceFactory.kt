/*
 * Builds comment data sources for the paging library. Each source is backed by the given
 * CommentsPageLoader and shares the factory's CompositeDisposable.
 */
package com.brivirel.coloring_book.social.comments2

import androidx.paging.DataSource
import com.brivirel.coloring_book.artwork.paging.PagedArtworkDataSource
import com.brivirel.coloring_book.artwork.paging.PagedArtworkSourceFactory
import com.brivirel.coloring_book.social.comment.CommentItem
import com.brivirel.coloring_book.social.comment.CommentsPageModel
import io.reactivex.disposables.CompositeDisposable

class CommentsDataSourceFactory(
    private val compositeDisposable: CompositeDisposable,
    private val delegate: CommentsPageLoader
) : PagedArtworkSourceFactory<CommentItem, CommentsPageModel>(compositeDisposable) {
    override fun create(): DataSource<String, CommentItem> {
        val source = PagedArtworkDataSource(compositeDisposable, delegate)
        // Each new source, including those created after an invalidation, is published through the
        // inherited sourceLiveData, and postValue delivers it later on the main thread.
        sourceLiveData.postValue(source)
        return source
    }
}
