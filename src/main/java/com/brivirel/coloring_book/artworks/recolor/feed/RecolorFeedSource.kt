/*
 * Loads pages of recolors of one reference artwork and turns them into artwork pages. `isOwn` is
 * passed to the repository with the reference id and page key.
 */
package com.brivirel.coloring_book.artworks.recolor.feed

import com.brivirel.coloring_book.social.feed.FeedRepository
import com.brivirel.coloring_book.social2.FeedMapper
import com.brivirel.coloring_book.gallery.ArtworksPageModel
import com.brivirel.coloring_book.artworks.tabs.ArtworksTab

import io.reactivex.Maybe

class RecolorFeedSource(private val feedRepository: FeedRepository,
                        private val referenceId: String,
                        private val isOwn: Boolean
) : ArtworksTab {

  override fun loadPage(page: String, pageSize: Int): Maybe<ArtworksPageModel> {
    return feedRepository
        .loadRecoloredMedia(referenceId, isOwn, page, pageSize)
        .compose(FeedMapper())
        .defaultIfEmpty(ArtworksPageModel(ArrayList(), null, null))
  }

  /**
   * The title is ignored.
   */
  override fun setTitle(title: String) {}
}
