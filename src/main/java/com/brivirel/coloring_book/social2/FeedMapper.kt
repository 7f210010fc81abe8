/*
 * Converts a FeedData response into an ArtworksPageModel for use with compose on a Maybe.
 */
package com.brivirel.coloring_book.social2

import com.brivirel.coloring_book.data.model.social.remote.data.FeedData
import com.brivirel.coloring_book.gallery.ArtworksPageModel
import com.brivirel.coloring_book.gallery.MediaGalleryItem
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer

class FeedMapper : MaybeTransformer<FeedData, ArtworksPageModel> {
    /**
     * Destructures FeedData by position: users, artworks, an ignored third component, then
     * prevPage and nextPage. Reordering FeedData's properties changes this mapping.
     */
    override fun apply(upstream: Maybe<FeedData>): MaybeSource<ArtworksPageModel> = upstream
        .map { (users, artworks, _, prevPage, nextPage) ->
            val items = arrayListOf<MediaGalleryItem>()
            // Null artworks give an empty page. Each artwork is paired with the last user whose
            // userId matches, or with null.
            artworks?.forEach { media ->
                items.add(
                    MediaGalleryItem(
                        media,
                        users?.lastOrNull { user ->
                            user.userId == media.userId
                        }
                    )
                )
            }
            ArtworksPageModel(items, prevPage, nextPage)
        }
}
