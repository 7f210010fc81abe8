/*
 * Returns the mediaId of an UploadData reply; a null mediaId throws NullPointerException, which
 * RxJava map turns into an error signal.
 */
package com.brivirel.coloring_book.social.media

import com.brivirel.coloring_book.data.model.social.remote.data.UploadData
import io.reactivex.functions.Function

internal object UploadMediaIdMapper : Function<UploadData, String> {
    fun extractMediaId(it: UploadData): String {
        return it.mediaId!!
    }

    override fun apply(it: UploadData) = extractMediaId(it)

}
