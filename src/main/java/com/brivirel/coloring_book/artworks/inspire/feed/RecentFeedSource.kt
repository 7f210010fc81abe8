/*
 * Loads pages of recent artworks from the feed repository and converts them with `FeedMapper`.
 */
package com.brivirel.coloring_book.artworks.inspire.feed

import com.brivirel.coloring_book.social.feed.FeedRepository
import com.brivirel.coloring_book.social2.FeedMapper
import com.brivirel.coloring_book.gallery.ArtworksPageModel
import com.brivirel.coloring_book.artworks.tabs.ArtworksTab

import io.reactivex.Maybe

class RecentFeedSource(private val feedRepository: FeedRepository) : ArtworksTab {

  /**
   * There is no error recovery and no default for an empty result; both reach the subscriber
   * unchanged.
   */
  override fun loadPage(page: String, pageSize: Int): Maybe<ArtworksPageModel> {
    return feedRepository
        .loadRecentMedia(page, pageSize)
        .compose(FeedMapper())
  }

  /**
   * The title is ignored.
   */
  override fun setTitle(title: String) {}
}
