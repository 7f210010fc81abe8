/*
 * Declares the remote calls for media and social state: uploading images and other media, reading
 * a media item or its source, counting likes and followers, checking like, report, follow and
 * block status, and listing users by relation. Each call takes the device registration first and
 * returns a Maybe.
 */
package com.brivirel.coloring_book.social.media

import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.local.Source
import com.brivirel.coloring_book.data.model.social.remote.data.MediaData
import com.brivirel.coloring_book.data.model.social.remote.data.UsersData
import io.reactivex.Maybe
import java.io.File

interface SocialRemoteSource {
    fun uploadImage(deviceRegistration: DeviceRegistration, imageFile: File, title: String): Maybe<String>

    /**
     * Both uploads yield a String on success, and uploadMedia also carries a type and an
     * orientation flag.
     */
    fun uploadMedia(deviceRegistration: DeviceRegistration, mediaFile: File, mediaName: String, type: String, isLandscape: Boolean): Maybe<String>

    fun getLikesCount(deviceRegistration: DeviceRegistration, mediaId: String): Maybe<Int>

    fun hasLiked(deviceRegistration: DeviceRegistration, mediaId: String): Maybe<Boolean>

    fun getMedia(deviceRegistration: DeviceRegistration, mediaId: String): Maybe<MediaData>

    fun getSource(deviceRegistration: DeviceRegistration, mediaId: String, imported: Boolean): Maybe<Source>

    fun isReported(deviceRegistration: DeviceRegistration, reportedId: String): Maybe<Boolean>

    /**
     * Unlike the feed calls, paging here is an Int rather than a String.
     */
    fun getFollowersCount(deviceRegistration: DeviceRegistration, userId: String, page: Int): Maybe<Int>

    fun isFollowing(deviceRegistration: DeviceRegistration, reportedId: String): Maybe<Boolean>

    fun isFollowingUser(deviceRegistration: DeviceRegistration, userId: String, reportedId: String): Maybe<Boolean>

    fun getUsers(deviceRegistration: DeviceRegistration, relationType: String, userId: String, limit: Int): Maybe<UsersData>

    fun isBlocked(deviceRegistration: DeviceRegistration, reportedId: String): Maybe<Boolean>
}
