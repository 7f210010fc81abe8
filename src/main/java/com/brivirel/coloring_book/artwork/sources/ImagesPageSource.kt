/*
 * Provides the gallery tab for stored images. It loads every image at once, drops excluded ids,
 * maps each image to ArtworkGalleryModel and wraps the result in one page with no next key. The
 * page and pageSize arguments are ignored, so paging ends after the first load.
 */
package com.brivirel.coloring_book.artwork.sources

import com.brivirel.coloring_book.image.repository.ImageRepository
import com.brivirel.coloring_book.data.model.content.Image
import com.brivirel.coloring_book.gallery.ArtworkGalleryModel
import com.brivirel.coloring_book.gallery.ArtworksPageModel
import io.reactivex.Maybe
import io.reactivex.functions.Function

class ImagesPageSource(
        private val imagesRepository: ImageRepository
) : BasePageSource(imagesRepository) {

    /**
     * An error from the repository, the mappers or toPage, including an empty list after
     * filtering, yields an empty page.
     */
    override fun loadPage(page: String, pageSize: Int): Maybe<ArtworksPageModel> {
        return imagesRepository.allImages
                .map(ExcludedImagesFilter)
                .map(ImageModelMapper)
                .map { toPage(it) }
                .onErrorReturnItem(ArtworksPageModel(ArrayList(), null, null))
    }

    override fun setTitle(title: String) {
        //NO-OP
    }

    private object ImageModelMapper : Function<List<Image>, List<ArtworkGalleryModel>> {

        @Throws(Exception::class)
        override fun apply(images: List<Image>): List<ArtworkGalleryModel> = images.map(::ArtworkGalleryModel)
    }

    // Drops tutorial, import placeholder and onboarding images
    private object ExcludedImagesFilter : Function<List<Image>, List<Image>> {

        /**
         * Entries match as substrings anywhere in the id, not only as prefixes; an id containing
         * any one entry is dropped.
         */
        private val chars = listOf("img_editor_tutorial_", "image_for_import", "img_onboarding_v2_girl")

        @Throws(Exception::class)
        override fun apply(images: List<Image>): List<Image> = images.filter { image ->
            !chars.any { image.id.contains(it) }
        }
    }
}
