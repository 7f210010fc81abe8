/*
 * Entry point for comment actions. Each call first reads this device's registration from
 * SocialDataSource and then calls CommentsRemoteSource with its device id. Because every public
 * call chains on getDeviceRegistration, a missing registration makes the Maybe complete empty and
 * nothing is sent. fetchComments also saves the users listed in the page through UserRepository
 * before emitting it.
 */
package com.brivirel.coloring_book.social.comments

import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.remote.data.comments.GetArtworkCommentsData
import com.brivirel.coloring_book.data.model.social.remote.request.comments.AddCommentRequest
import com.brivirel.coloring_book.data.model.social.remote.request.comments.DeleteCommentRequest
import com.brivirel.coloring_book.data.model.social.remote.request.comments.LikeCommentsRequest
import com.brivirel.coloring_book.data.model.social.remote.request.comments.ReportCommentRequest
import com.brivirel.coloring_book.data.repository.UserRepository
import com.brivirel.coloring_book.social.datasource.SocialDataSource
import io.reactivex.functions.Function
import io.reactivex.Maybe

class CommentsRepository(private val localDataSource: SocialDataSource,
                         private val commentsDataStore: CommentsRemoteSource,
                         private val userRepository: UserRepository) {

    fun unlikeComment(commentId: String): Maybe<Boolean> {
        // Liking and unliking both build a LikeCommentsRequest from the device id and the comment
        // id; only the remote call differs.
        return getDeviceRegistration()
            .flatMap(Function<DeviceRegistration, Maybe<Boolean>> { commentsDataStore.unlikeComment(LikeCommentsRequest(it.deviceId, commentId)) })
    }

    fun getDeviceRegistration(): Maybe<DeviceRegistration> {
        return localDataSource.getDeviceRegistration()
    }

    fun likeComment(commentId: String): Maybe<Boolean> {
        return getDeviceRegistration()
            .flatMap(Function<DeviceRegistration, Maybe<Boolean>> { commentsDataStore.likeComment(LikeCommentsRequest(it.deviceId, commentId)) })
    }

    fun fetchComments(mediaId: String, page: String, perPage: Int): Maybe<GetArtworkCommentsData> {
        // The save is chained inside the fetch, so the page is emitted only after saveUsers
        // completes. A null users list is saved as an empty list, and a failed save fails the
        // result.
        return getDeviceRegistration()
            .flatMap(Function<DeviceRegistration, Maybe<GetArtworkCommentsData>> { deviceRegistration ->
                commentsDataStore.fetchComments(deviceRegistration, mediaId, page, perPage)
                    .flatMap(Function<GetArtworkCommentsData, Maybe<GetArtworkCommentsData>> { commentsData ->
                        userRepository
                            .saveUsers(commentsData.users ?: emptyList())
                            .andThen(Maybe.just(commentsData))
                    })
            })
    }

    fun addComment(mediaId: String, content: String): Maybe<String> {
        // Emits the new comment id that the remote source extracts from the response.
        return getDeviceRegistration()
            .flatMap(Function<DeviceRegistration, Maybe<String>> { deviceRegistration -> commentsDataStore.addComment(AddCommentRequest(deviceRegistration.deviceId, mediaId, content)) })
    }

    fun deleteComment(commentId: String): Maybe<Boolean> {
        return getDeviceRegistration()
            .flatMap(Function<DeviceRegistration, Maybe<Boolean>> { deviceRegistration -> commentsDataStore.deleteComment(DeleteCommentRequest(deviceRegistration.deviceId, commentId)) })
    }

    fun reportComment(commentId: String, category: String, comment: String?): Maybe<Boolean> {
        // comment may be null and is passed unchanged into ReportCommentRequest along with
        // category.
        return getDeviceRegistration()
            .flatMap(Function<DeviceRegistration, Maybe<Boolean>> { deviceRegistration -> commentsDataStore.reportComment(ReportCommentRequest(deviceRegistration.deviceId, commentId, category, comment)) })
    }
}
