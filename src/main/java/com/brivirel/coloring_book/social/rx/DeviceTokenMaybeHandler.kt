package com.brivirel.coloring_book.social.rx

import com.brivirel.coloring_book.data.model.social.remote.response.ResponseException
import com.brivirel.coloring_book.social.datasource.SocialRepository
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer

/**
 * Handles device token exception that happens on social api call.
 * If it occurs device token will be re-registered on the server.
 * @param socialRepository - repository to use to re-register device token
 */
class DeviceTokenMaybeHandler<T>(private val socialRepository: SocialRepository) : MaybeTransformer<T, T> {

    override fun apply(upstream: Maybe<T>): MaybeSource<T> {
        // The error is always re-emitted. Registering the device again does not retry the request
        // that failed.
        return upstream.onErrorResumeNext { throwable: Throwable ->
            if(throwable is ResponseException) {
                // Only a ResponseException carrying a non-null error list is checked.
                throwable.errorsData.responseErrors?.let {
                    for(error in it) {
                        if(error.code == "DeviceTokenNotFoundException") {
                            // The registration result is not observed here. One registration
                            // starts per matching error entry, including duplicates.
                            socialRepository.registerDevice().subscribe()
                        }
                    }
                }
            }

            Maybe.error(throwable)
        }
    }
}
