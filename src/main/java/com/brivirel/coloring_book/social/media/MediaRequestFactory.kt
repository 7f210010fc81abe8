/*
 * Builds a MediaRequest from the held device id and media id each time it is applied; the incoming
 * Long, such as a timer tick, is ignored.
 */
package com.brivirel.coloring_book.social.media

import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.remote.request.MediaRequest
import io.reactivex.functions.Function

internal class MediaRequestFactory (
    private val deviceRegistration: DeviceRegistration,
    private val mediaId: String
) : Function<Long, MediaRequest> {

    override fun apply(it: Long): MediaRequest {
        return MediaRequest(deviceRegistration.deviceId, mediaId)
    }

}
