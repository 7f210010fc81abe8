/*
 * Pages a user's feed media from FeedRepository for one tab and maps the results to artwork pages;
 * setTitle can replace the user id later.
 */
package com.brivirel.coloring_book.artwork.sources

import com.brivirel.coloring_book.social.feed.FeedRepository
import com.brivirel.coloring_book.social2.FeedMapper
import com.brivirel.coloring_book.artworks.tabs.ArtworksTab
import com.brivirel.coloring_book.gallery.ArtworksPageModel

class FeedPageSource(
        private var userId: String?,
        private val feedRepository: FeedRepository
) : ArtworksTab {

    /**
     * Any error becomes an empty page with null keys, so the data source's error branch is never
     * reached and paging stops.
     */
    override fun loadPage(page: String, pageSize: Int) =
            feedRepository.loadUserMedia(userId, page, pageSize)
                    .compose(FeedMapper())
                    .onErrorReturnItem(ArtworksPageModel(ArrayList(), null, null))

    override fun setTitle(userId: String) {
        this.userId = userId
    }
}
