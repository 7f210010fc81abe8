/*
 * Loads a media thumbnail from its path through Glide's String loader alone, with no local primary
 * source, so FallbackStreamFetcher runs the URL fetcher directly. The cache key pairs the
 * thumbnail path with the creation time.
 */
package com.brivirel.coloring_book.glide.loader

import com.brivirel.coloring_book.data.model.social.local.Media
import com.brivirel.coloring_book.cache.ArtworkKey
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

class MediaLoader(
    private val multiFactory: MultiModelLoaderFactory
) : ModelLoader<Media, InputStream> {

    override fun buildLoadData(
        media: Media,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        // A null path becomes the empty string, which is still handed to the URL loader and used
        // in the key.
        val thumbnail = media.thumbnailPath ?: ""
        val urlLoader = multiFactory.build(String::class.java, InputStream::class.java)
        val urlData = urlLoader.buildLoadData(thumbnail, width, height, options)
        // If the URL loader yields no load data, the fetcher has nothing to run and fails with
        // MissingFetcherException.
        return ModelLoader.LoadData(
            ArtworkKey(thumbnail, media.createdTime),
            FallbackStreamFetcher(null, urlData?.fetcher)
        )
    }

    override fun handles(media: Media): Boolean {
        return true
    }

    class Factory : ModelLoaderFactory<Media, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Media, InputStream> {
            return MediaLoader(multiFactory)
        }

        override fun teardown() {}
    }
}
