/*
 * Shared base for tabs backed by the image repository. It wraps a model list into a single page
 * with no previous or next key, and formats a model's modified time.
 */
package com.brivirel.coloring_book.artwork.sources

import com.brivirel.coloring_book.image.repository.ImageRepository
import com.brivirel.coloring_book.artworks.tabs.ArtworksTab
import com.brivirel.coloring_book.gallery.ArtworkGalleryModel
import com.brivirel.coloring_book.gallery.ArtworkItem
import com.brivirel.coloring_book.gallery.ArtworksPageModel
import java.util.Locale

abstract class BasePageSource(imagesRepository: ImageRepository) : ArtworksTab {

    protected fun toPage(models: List<ArtworkItem>): ArtworksPageModel {
        // Indexing the first element throws on an empty list; the subclasses' onErrorReturnItem
        // turns that into an empty page.
        val first = formatTimestamp(models[0] as ArtworkGalleryModel)
        val last = formatTimestamp(models[models.size - 1] as ArtworkGalleryModel)

        return ArtworksPageModel(models, null, null)
    }

    /**
     * Returns null when modifiedAt is 0, otherwise whole seconds; for example, 1700 ms gives
     * "timestamp=1".
     */
    protected fun formatTimestamp(model: ArtworkGalleryModel): String? {
        return model.getModifiedAt().takeIf { it != 0L }
                ?.let { String.format(Locale.getDefault(), "timestamp=%d", it / 1000) }
    }
}
