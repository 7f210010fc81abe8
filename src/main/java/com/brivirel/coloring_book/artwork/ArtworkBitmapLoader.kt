package com.brivirel.coloring_book.artwork

import android.graphics.Bitmap
import com.brivirel.coloring_book.data.model.content.Image
import com.brivirel.coloring_book.filter.item.FilterItem
import com.bumptech.glide.load.engine.DiskCacheStrategy
import io.reactivex.Maybe
import io.reactivex.disposables.Disposables
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException

class ArtworkBitmapLoader(private val artworkRequests: ImageRequestFactory) {

    /**
     * Loads a squareSize by squareSize bitmap with no disk cache. There is no vignette or rounded
     * corners, except the 0.03 vignette filterStrength adds for Convolution3x3. The Maybe never
     * completes empty.
     */
    fun loadBitmap(
            image: Image,
            squareSize: Int,
            filterItem: FilterItem<*>?
    ): Maybe<Bitmap>

            = Maybe.create { emitter ->
        val fullRequest = artworkRequests.buildImageRequest(image, false)
                .override(squareSize, squareSize)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .withFilter(filterItem, 0f, 0)
        val future = fullRequest.submit()
        // Cancel the pending request when the subscriber disposes.
        emitter.setDisposable(Disposables.fromAction(FutureCancelAction(future)))
        val bitmap: Bitmap
        try {
            // get() blocks the subscribing thread until Glide finishes. Cancellation from disposal
            // also arrives here and is only signalled if the emitter is not yet disposed.
            bitmap = future.get()
        } catch (e: CancellationException) {
            emitter.tryOnError(e)
            return@create
        } catch (e: InterruptedException) {
            emitter.onError(e)
            return@create
        } catch (e: ExecutionException) {
            emitter.onError(e)
            return@create
        }
        emitter.onSuccess(bitmap)
    }

}
