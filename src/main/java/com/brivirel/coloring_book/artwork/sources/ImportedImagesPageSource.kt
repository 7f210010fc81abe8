/*
 * Provides a tab from the repository's observeAllImages result. Every image is mapped to
 * ArtworkGalleryModel with no exclusion filter and wrapped into a single page by
 * BasePageSource.toPage.
 */
package com.brivirel.coloring_book.artwork.sources

import com.brivirel.coloring_book.image.repository.ImageRepository
import com.brivirel.coloring_book.data.model.content.Image
import com.brivirel.coloring_book.gallery.ArtworkGalleryModel
import com.brivirel.coloring_book.gallery.ArtworksPageModel
import io.reactivex.Maybe
import io.reactivex.functions.Function

class ImportedImagesPageSource(private val imagesRepository: ImageRepository) : BasePageSource(imagesRepository) {

    /**
     * The page key and size are unused; an error or an empty list gives an empty page with null
     * keys, which ends paging.
     */
    override fun loadPage(page: String, pageSize: Int): Maybe<ArtworksPageModel> {
        return imagesRepository.observeAllImages()
                .map(ImportedImageModelMapper)
                .map { toPage(it) }
                .onErrorReturnItem(ArtworksPageModel(ArrayList(), null, null))
    }

    override fun setTitle(title: String) {
        //NO-OP
    }

    private object ImportedImageModelMapper : Function<List<Image>, List<ArtworkGalleryModel>> {

        @Throws(Exception::class)
        override fun apply(images: List<Image>): List<ArtworkGalleryModel> = images.map(::ArtworkGalleryModel)
    }
}
