package com.brivirel.coloring_book.social.rx

import com.brivirel.coloring_book.data.model.social.remote.data.BaseData
import com.brivirel.coloring_book.data.model.social.remote.response.BaseResponse
import com.google.gson.Gson
import io.reactivex.Maybe
import io.reactivex.MaybeTransformer
import io.reactivex.schedulers.Schedulers

/**
 * Transforms retrofit [Maybe]<[BaseResponse]> to [Maybe]<[T]> where [T] is [BaseData]
 * @param gson parser to use for error handling
 */
class ResponseTransformer<T : BaseData>(private val gson: Gson) : MaybeTransformer<BaseResponse<T>, T> {

    /**
     * Data is extracted first, and errors are mapped afterward. The HttpException from the call
     * passes through map untouched and reaches the mapper. subscribeOn runs the network call on
     * the IO scheduler wherever it sits in the chain, and results arrive there unless observeOn is
     * applied downstream.
     */
    override fun apply(upstream: Maybe<BaseResponse<T>>) =
            upstream.compose(ResponseDataTransformer())
                    .compose(ErrorResponseMapper<T>(gson))
                    .subscribeOn(Schedulers.io())
}
