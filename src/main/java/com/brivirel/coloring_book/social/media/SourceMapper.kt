/*
 * Unwraps the Source held in a SourceData reply; a null source throws NullPointerException, which
 * becomes an error in the RxJava chain.
 */
package com.brivirel.coloring_book.social.media

import com.brivirel.coloring_book.data.model.social.local.Source
import com.brivirel.coloring_book.data.model.social.remote.data.SourceData
import io.reactivex.functions.Function

internal object SourceMapper : Function<SourceData, Source> {
    fun extractSource(it: SourceData): Source {
        return it.source!!
    }

    override fun apply(it: SourceData) = extractSource(it)
}
