/*
 * Unwraps each BaseResponse to its data field. Errors and empty completion pass through unchanged.
 */
package com.brivirel.coloring_book.social.rx

import com.brivirel.coloring_book.data.model.social.remote.data.BaseData
import com.brivirel.coloring_book.data.model.social.remote.response.BaseResponse
import io.reactivex.Maybe
import io.reactivex.MaybeTransformer

/**
 * RX Maybe transformer class that returns data from BaseResponse object
 */
class ResponseDataTransformer<T : BaseData> : MaybeTransformer<BaseResponse<T>, T> {

    /**
     * If data is null, RxJava's map fails the Maybe with a NullPointerException instead of
     * emitting.
     */
    override fun apply(upstream: Maybe<BaseResponse<T>>) =
            upstream.map { baseResponse ->
                baseResponse.data
            }

}
