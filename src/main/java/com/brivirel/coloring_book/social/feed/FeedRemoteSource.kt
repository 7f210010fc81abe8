/*
 * Declares the remote calls for five media listings. Each call takes the device registration, a
 * string page and an item count, and returns a Maybe of FeedData.
 */
package com.brivirel.coloring_book.social.feed

import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.remote.data.FeedData
import io.reactivex.Maybe

interface FeedRemoteSource {

    fun getRecentMedia(deviceRegistration: DeviceRegistration, page: String, count: Int): Maybe<FeedData>

    fun getUserMedia(deviceRegistration: DeviceRegistration, userId: String, page: String, count: Int): Maybe<FeedData>

    /**
     * Only this listing takes extra filters: a reference id and whether the referenced work is
     * imported.
     */
    fun getRecoloredMedia(deviceRegistration: DeviceRegistration, referenceId: String, isImported: Boolean, page: String, count: Int): Maybe<FeedData>

    fun getFeedMedia(deviceRegistration: DeviceRegistration, page: String, count: Int): Maybe<FeedData>

    fun getPopularMedia(deviceRegistration: DeviceRegistration, page: String, count: Int): Maybe<FeedData>
}
