/*
 * An IOException that carries an ErrorsData value, plus string constants naming exception types.
 */
package com.brivirel.coloring_book.data.model.social.remote.response

import com.brivirel.coloring_book.data.model.social.remote.data.ErrorsData
import java.io.IOException

class ResponseException(val errorsData: ErrorsData) : IOException() {

    companion object {
        /**
         * GOOGLE_TOKEN_NOT_FOUND and DEVICE_TOKEN_NOT_FOUND_EXCEPTION hold the same string, so
         * matching on either gives the same result.
         */
        const val GOOGLE_TOKEN_NOT_FOUND = "DeviceTokenNotFoundException"
        const val ACCOUNT_KIT_USER_NOT_FOUND = "UserNotFoundException"
        const val FACEBOOK_USER_NOT_FOUND = "FacebookUserNotFoundException"
        const val GOOGLE_USER_NOT_FOUND = "GoogleUserNotFoundException"
        const val DEVICE_TOKEN_NOT_FOUND_EXCEPTION = "DeviceTokenNotFoundException"
    }
}
