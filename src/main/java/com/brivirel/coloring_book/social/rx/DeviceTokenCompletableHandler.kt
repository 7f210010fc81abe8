package com.brivirel.coloring_book.social.rx

import com.brivirel.coloring_book.data.model.social.remote.response.ResponseException
import com.brivirel.coloring_book.social.datasource.SocialRepository
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer

/**
 * Handles device token exception that happens on social api call.
 * If it occurs device token will be re-registered on the server.
 * @param socialRepository - repository to use to re-register device token
 */
class DeviceTokenCompletableHandler(private val socialRepository: SocialRepository) : CompletableTransformer {

    override fun apply(upstream: Completable): CompletableSource {
        // The error is always passed on. Re-registration runs on the side and does not retry or
        // delay the failed call.
        return upstream.onErrorResumeNext { throwable: Throwable ->
            if(throwable is ResponseException) {
                // Only a ResponseException with a non-null error list is inspected. Other errors
                // pass straight through.
                throwable.errorsData.responseErrors?.let {
                    for(error in it) {
                        // The code must match this string exactly, including case.
                        if(error.code == "DeviceTokenNotFoundException") {
                            // Fire-and-forget: this chain does not wait for the outcome. Each
                            // matching entry starts its own registration, so duplicate entries
                            // register more than once.
                            socialRepository.registerDevice().subscribe()
                        }
                    }
                }
            }

            Completable.error(throwable)
        }
    }
}
