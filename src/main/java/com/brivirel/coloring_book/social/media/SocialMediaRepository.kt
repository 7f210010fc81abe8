/*
 * Implements SocialRemoteSource by building a request object from the device id and the call's
 * arguments, sending it through SocialApi and reshaping the reply with small mapper objects. Every
 * chain passes through a ResponseTransformer made with the shared Gson before any mapping. Calls
 * returning Boolean reduce a success integer with a greater-than-zero test. Upload, import and
 * source calls serialise their request to JSON and append it to a path string. Nothing is stored
 * between calls beyond the two constructor dependencies.
 */
package com.brivirel.coloring_book.social.media

import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.local.Source
import com.brivirel.coloring_book.data.model.social.remote.data.MediaData
import com.brivirel.coloring_book.data.model.social.remote.data.UsersData
import com.brivirel.coloring_book.data.model.social.remote.request.ImportedRequest
import com.brivirel.coloring_book.data.model.social.remote.request.LikesRequest
import com.brivirel.coloring_book.data.model.social.remote.request.MediaRequest
import com.brivirel.coloring_book.data.model.social.remote.request.ReportRequest
import com.brivirel.coloring_book.data.model.social.remote.request.SourceRequest
import com.brivirel.coloring_book.data.model.social.remote.request.UploadRequest
import com.brivirel.coloring_book.l.api.signing.SocialApi
import com.brivirel.coloring_book.social.rx.ResponseTransformer
import com.google.gson.Gson
import io.reactivex.Maybe
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.util.concurrent.TimeUnit

class SocialMediaRepository (
    private val socialService: SocialApi,
    private val gson: Gson
) : SocialRemoteSource {

    /**
     * Sends the request to likeMedia and emits true only when the returned success count is above
     * zero; for example 1 gives true and 0 gives false.
     */
    override fun isFollowing(
        deviceRegistration: DeviceRegistration,
        mediaId: String
    ): Maybe<Boolean> {
        return MediaRequest(deviceRegistration.deviceId, mediaId)
                .let {
                    socialService.likeMedia(it)
                }
                .compose(ResponseTransformer(gson))
                .map(LikeSuccessMapper)
                .map(LikeResultPredicate)
    }

    /**
     * Sends the request to confirmMedia and emits the server's waitingTimeout value as it is, with
     * no comparison applied.
     */
    override fun getLikesCount(
        deviceRegistration: DeviceRegistration,
        mediaId: String
    ): Maybe<Int> {
        return MediaRequest(deviceRegistration.deviceId, mediaId)
                .let {
                    socialService.confirmMedia(it)
                }
                .compose(ResponseTransformer(gson))
                .map(ConfirmWaitingTimeoutMapper)
    }

    /**
     * Returns the getMediaInfo reply after the ResponseTransformer step, with no further mapping.
     */
    override fun getMedia(
        deviceRegistration: DeviceRegistration,
        mediaId: String
    ): Maybe<MediaData> {
        return MediaRequest(deviceRegistration.deviceId, mediaId)
                .let {
                    socialService.getMediaInfo(it)
                }
                .compose(ResponseTransformer(gson))
    }

    /**
     * Sends the request to deleteMedia; the Boolean is true only for a success value above zero.
     */
    override fun isBlocked(
        deviceRegistration: DeviceRegistration,
        mediaId: String
    ): Maybe<Boolean> {
        return MediaRequest(deviceRegistration.deviceId, mediaId)
                .let(socialService::deleteMedia)
                .compose(ResponseTransformer(gson))
                .map(DeleteSuccessMapper)
                .map(DeleteResultPredicate)
    }

    /**
     * Sends the request to recolorMedia and applies the same success-above-zero test as the other
     * Boolean calls.
     */
    override fun isReported(
        deviceRegistration: DeviceRegistration,
        mediaId: String
    ): Maybe<Boolean> {
        return MediaRequest(deviceRegistration.deviceId, mediaId)
                .let(socialService::recolorMedia)
                .compose(ResponseTransformer(gson))
                .map(RecolorSuccessMapper)
                .map(RecolorResultPredicate)
    }

    /**
     * Emits the mediaId from the upload reply; UploadMediaIdMapper turns a missing mediaId into an
     * error on the Maybe.
     */
    override fun uploadMedia(
        deviceRegistration: DeviceRegistration,
        file: File,
        contentId: String,
        type: String,
        isPublic: Boolean
    ): Maybe<String> {
        return buildFilePart(file)
                .let {
                    // The third argument is true for every type except exactly "brivirel"
                    // (case-sensitive). The request metadata goes as Gson JSON appended after "?"
                    // in the path, while the file travels as the multipart part.
                    UploadRequest(
                            deviceRegistration.deviceId,
                            contentId,
                            "brivirel" != type,
                            type,
                            isPublic
                    ).let { request ->
                        socialService.uploadMedia(
                                it,
                                "/api/media/upload?${gson.toJson(request)}"
                        )
                    }
                }
                .compose(ResponseTransformer(gson))
                .map(UploadMediaIdMapper)
    }

    // Waits for the given delay, checks the media and repeats while the server asks to wait
    override fun getFollowersCount(
        deviceRegistration: DeviceRegistration,
        mediaId: String,
        delay: Int
    ): Maybe<Int> {
        // Maybe.timer emits once after delay seconds, on RxJava's computation scheduler by
        // default. The factory ignores that tick and builds the request, so no network call
        // happens before the wait ends. With delay 3 and replies of waitingTimeout 5 and then 0,
        // the chain waits 3 s, checks, waits 5 s, checks again and emits 0.
        return Maybe.timer(delay.toLong(), TimeUnit.SECONDS)
                .map(MediaRequestFactory(
                        deviceRegistration,
                        mediaId
                ))
                .flatMap(socialService::checkMedia)
                .compose(ResponseTransformer(gson))
                .map(WaitingTimeoutMapper)
                .flatMap { checkDelay ->
                    if (checkDelay > 0) {
                        // Each round builds a fresh chain that waits for the server's delay.
                        // Nothing caps how many rounds run while the server keeps returning
                        // positive values.
                        getFollowersCount(deviceRegistration, mediaId, checkDelay)
                    } else {
                        // Any non-positive timeout ends the polling, so a successful result is
                        // always 0 rather than the value the server sent.
                        Maybe.just(0)
                    }
                }
    }

    /**
     * Uses the same multipart file part as uploadMedia. The JSON carries only the device id and
     * type, and the path targets the import endpoint. ImportMediaIdMapper turns a missing mediaId
     * into an error on the Maybe.
     */
    override fun uploadImage(deviceRegistration: DeviceRegistration, file: File, type: String)
            : Maybe<String> {
        return buildFilePart(file)
                .let {
                    ImportedRequest(deviceRegistration.deviceId, type)
                            .let { request ->
                                socialService.uploadImage(
                                        it,
                                        "/api/media/import?${gson.toJson(request)}"
                                )

                            }
                }
                .compose(ResponseTransformer(gson))
                .map(ImportMediaIdMapper)
    }

    private fun buildFilePart(file: File) = file.asRequestBody("image/*".toMediaTypeOrNull())
            .let {
                // The part is sent under the form field name "filedata" and keeps the file's own
                // name.
                MultipartBody.Part.createFormData("filedata", file.name, it)
            }


    /**
     * Sends a ReportRequest, which also carries the type argument, to reportMedia; emits true only
     * when the success value is above zero.
     */
    override fun isFollowingUser(
        deviceRegistration: DeviceRegistration,
        mediaId: String,
        type: String
    ): Maybe<Boolean> {
        return ReportRequest(deviceRegistration.deviceId, mediaId, type)
                .let(socialService::reportMedia)
                .compose(ResponseTransformer(gson))
                .map(ReportSuccessMapper)
                .map(ReportResultPredicate)
    }

    /**
     * Serialises the SourceRequest to JSON in the query part of the path and unwraps the Source. A
     * reply with no source becomes an error through SourceMapper.
     */
    override fun getSource(
        deviceRegistration: DeviceRegistration,
        sourceId: String,
        isPublic: Boolean
    ): Maybe<Source> {
        return SourceRequest(deviceRegistration.deviceId, sourceId, isPublic)
                .let {
                    socialService.fetchSource(
                            "/api/source/info?${gson.toJson(it)}"
                    )
                }
                .compose(ResponseTransformer(gson))
                .map(SourceMapper)
    }

    /**
     * Sends the request to unlikeMedia; emits true only for a success value above zero.
     */
    override fun hasLiked(deviceRegistration: DeviceRegistration, mediaId: String)
            : Maybe<Boolean> {
        return MediaRequest(deviceRegistration.deviceId, mediaId)
                .let {
                    socialService.unlikeMedia(it)
                }
                .compose(ResponseTransformer(gson))
                .map(UnlikeSuccessMapper)
                .map(UnlikeResultPredicate)
    }

    /**
     * Fetches one page of users through getLikes and returns the UsersData reply without mapping.
     */
    override fun getUsers(
        deviceRegistration: DeviceRegistration,
        mediaId: String,
        page: String,
        count: Int
    ): Maybe<UsersData> {
        return LikesRequest(deviceRegistration.deviceId, mediaId)
                .apply {
                    // page and count are set after construction because the LikesRequest
                    // constructor here takes only the device and media ids.
                    this.page = page
                    this.count = count
                }
                .let(socialService::getLikes)
                .compose(ResponseTransformer(gson))
    }
}
