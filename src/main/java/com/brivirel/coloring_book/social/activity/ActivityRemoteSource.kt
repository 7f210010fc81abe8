/*
 * Fetches one activity feed page for a device registration, with paging given as page and perPage.
 */
package com.brivirel.coloring_book.social.activity

import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.remote.data.ActivityData
import io.reactivex.Maybe

interface ActivityRemoteSource {

    fun fetchActivityFeed(deviceRegistration: DeviceRegistration, page: String, perPage: Int): Maybe<ActivityData>
}
