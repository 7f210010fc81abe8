/*
 * Builds a FeedRequest from the registration's device id for each listing, fills in paging and any
 * filters, sends it through the matching SocialApi call, and passes the reply through a
 * ResponseTransformer built from the injected Gson. The five methods share one shape and differ
 * only in the endpoint and the extra request fields they set. No state is kept between calls
 * beyond the two injected collaborators.
 */
package com.brivirel.coloring_book.social.feed

import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.remote.data.FeedData
import com.brivirel.coloring_book.data.model.social.remote.request.FeedRequest
import com.brivirel.coloring_book.l.api.signing.SocialApi
import com.brivirel.coloring_book.social.rx.ResponseTransformer
import com.google.gson.Gson
import io.reactivex.Maybe

class FeedRemoteSourceImpl(private val socialService: SocialApi, private val gson: Gson) : FeedRemoteSource {

    override fun getUserMedia(deviceRegistration: DeviceRegistration, userId: String, page: String, count: Int): Maybe<FeedData> {
        // A new request object is made for each call, so fields set for one listing never carry
        // into another.
        val feedRequest = FeedRequest(deviceRegistration.deviceId)
        // The target user is the one whose media is listed, while the request's device id still
        // comes from the registration.
        feedRequest.targetUserId = userId
        feedRequest.page = page
        feedRequest.count = count
        return socialService.getUserMedia(feedRequest).compose(ResponseTransformer(gson))
    }

    override fun getFeedMedia(deviceRegistration: DeviceRegistration, page: String, count: Int): Maybe<FeedData> {
        val feedRequest = FeedRequest(deviceRegistration.deviceId)
        feedRequest.page = page
        feedRequest.count = count
        return socialService.getMediaFeed(feedRequest).compose(ResponseTransformer(gson))
    }

    override fun getPopularMedia(deviceRegistration: DeviceRegistration, page: String, count: Int): Maybe<FeedData> {
        val feedRequest = FeedRequest(deviceRegistration.deviceId)
        feedRequest.page = page
        feedRequest.count = count
        return socialService.getPopularFeed(feedRequest).compose(ResponseTransformer(gson))
    }

    override fun getRecentMedia(deviceRegistration: DeviceRegistration, page: String, count: Int): Maybe<FeedData> {
        val feedRequest = FeedRequest(deviceRegistration.deviceId)
        feedRequest.page = page
        feedRequest.count = count
        return socialService.recentFeed(feedRequest).compose(ResponseTransformer(gson))
    }

    override fun getRecoloredMedia(deviceRegistration: DeviceRegistration, referenceId: String, isImported: Boolean, page: String, count: Int): Maybe<FeedData> {
        val feedRequest = FeedRequest(deviceRegistration.deviceId)
        feedRequest.referenceId = referenceId
        // Both filters are set before paging; if either were left out, the request would go out
        // with whatever FeedRequest holds for that field by default.
        feedRequest.isImported = isImported
        feedRequest.page = page
        feedRequest.count = count
        return socialService.getRecoloredFeed(feedRequest).compose(ResponseTransformer(gson))
    }
}
