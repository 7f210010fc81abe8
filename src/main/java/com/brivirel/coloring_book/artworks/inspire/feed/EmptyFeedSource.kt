/*
 * Loads the user's own feed as artwork pages through `FeedMapper`. An error that only says the
 * feed is empty becomes an empty page. Every other error still reaches the subscriber.
 */
package com.brivirel.coloring_book.artworks.inspire.feed

import com.brivirel.coloring_book.data.model.social.remote.response.ResponseException
import com.brivirel.coloring_book.social.feed.FeedRepository
import com.brivirel.coloring_book.social2.FeedMapper
import com.brivirel.coloring_book.gallery.ArtworksPageModel
import com.brivirel.coloring_book.artworks.tabs.ArtworksTab

import io.reactivex.functions.Function
import io.reactivex.Maybe
import io.reactivex.MaybeSource

class EmptyFeedSource(private val feedRepository: FeedRepository) :
  ArtworksTab {

  override fun loadPage(page: String, pageSize: Int): Maybe<ArtworksPageModel> {
    return feedRepository
        .loadFeedMedia(page, pageSize)
        .compose(FeedMapper())
        .onErrorResumeNext(
            // An empty feed comes back as an error; it is shown as an empty page instead.
            Function<Throwable, MaybeSource<out ArtworksPageModel>> { exception ->
              if (isEmptyFeedException(exception))
                // The empty page has null next and last keys, so paging treats it as the end.
                Maybe.just(ArtworksPageModel(ArrayList(), null, null))
              else
                Maybe.error(exception)
            })
  }

  /**
   * True only for a `ResponseException` whose error list holds the code "EmptyFeedException"; a
   * null error list gives false.
   */
  private fun isEmptyFeedException(e: Throwable) =
    e is ResponseException &&
        e.errorsData.responseErrors?.any { it.code == "EmptyFeedException" } ?: false

  /**
   * The title is ignored; this tab has no title.
   */
  override fun setTitle(title: String) {}
}
