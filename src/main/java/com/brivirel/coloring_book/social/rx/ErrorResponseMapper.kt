/*
 * Replaces an HttpException with a ResponseException built from the error body, but only when that
 * body parses as BaseResponse<ErrorsData> with non-null data. Other errors, and bodies that can't
 * be parsed, are passed on unchanged. Successful values pass through untouched.
 */
package com.brivirel.coloring_book.social.rx

import com.brivirel.coloring_book.data.model.social.remote.data.BaseData
import com.brivirel.coloring_book.data.model.social.remote.data.ErrorsData
import com.brivirel.coloring_book.data.model.social.remote.response.BaseResponse
import com.brivirel.coloring_book.data.model.social.remote.response.ResponseException
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import io.reactivex.Maybe
import io.reactivex.MaybeTransformer
import retrofit2.HttpException
import timber.log.Timber

/**
 * Maps [HttpException] to [ResponseException] in case of error response code
 * @param gson - gson parser to use for parsing server responses
 */
class ErrorResponseMapper<T : BaseData>(private val gson: Gson) : MaybeTransformer<T, T> {

    override fun apply(upstream: Maybe<T>) =
            upstream.onErrorResumeNext { throwable: Throwable ->
                var responseException: ResponseException? = null
                if (throwable is HttpException) {
                    // The body stream can be read only once; use closes it. The result is null
                    // when there is no response or no error body.
                    val responseBody = throwable.response()?.errorBody()?.charStream()?.use { it.readText() }

                    val type = object : TypeToken<BaseResponse<ErrorsData>>() {
                    }.type
                    val errors = try {
                        // A null body makes Gson return null, and malformed JSON is caught below.
                        // Either way errors is null and the original HttpException is re-emitted.
                        gson.fromJson<BaseResponse<ErrorsData>?>(responseBody, type)?.data
                    } catch (e: JsonParseException) {
                        null
                    }

                    if (errors != null) {
                        responseException = ResponseException(errors)
                    }

                    // The error is logged whether or not parsing succeeded. A missing body is
                    // logged as the text "null".
                    Timber.e(throwable, responseBody.toString())
                }

                Maybe.error(responseException ?: throwable)
            }
}
