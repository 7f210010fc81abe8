/*
 * Builds the activity feed request from the device id and the paging values, calls
 * SocialApi.fetchActivity, and passes the response through ResponseTransformer to reach
 * ActivityData.
 */
package com.brivirel.coloring_book.social.activity

import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.remote.data.ActivityData
import com.brivirel.coloring_book.data.model.social.remote.request.ActivityFeedRequest
import com.brivirel.coloring_book.l.api.signing.SocialApi
import com.brivirel.coloring_book.social.rx.ResponseTransformer
import com.google.gson.Gson
import io.reactivex.Maybe

class ActivityRemoteSourceImpl(private val socialService: SocialApi,
                               private val gson: Gson) : ActivityRemoteSource {

    override fun fetchActivityFeed(deviceRegistration: DeviceRegistration, page: String, perPage: Int): Maybe<ActivityData> {
        // perPage is sent as text, so 20 becomes "20"; page is passed on unchanged, and only the
        // device id is taken from the registration.
        val request = ActivityFeedRequest(deviceRegistration.deviceId, page, perPage.toString())
        // The request parameters are sent as JSON appended to the query path
        return socialService.fetchActivity("/api/activity/feed?${gson.toJson(request)}")
            .compose(ResponseTransformer(gson))
    }
}
