package com.brivirel.coloring_book.social.comments

import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.remote.data.comments.GetArtworkCommentsData
import com.brivirel.coloring_book.data.model.social.remote.request.comments.AddCommentRequest
import com.brivirel.coloring_book.data.model.social.remote.request.comments.DeleteCommentRequest
import com.brivirel.coloring_book.data.model.social.remote.request.comments.LikeCommentsRequest
import com.brivirel.coloring_book.data.model.social.remote.request.comments.ReportCommentRequest
import com.brivirel.coloring_book.data.repository.UserRepository
import com.brivirel.coloring_book.social.datasource.SocialDataSource
import g.a.g0.Function
import g.a.m_2

/**
 * Every operation first reads the device registration from localDataSource and puts its deviceId
 * into the request. Unlike the activity feed, no DeviceTokenMaybeHandler is applied here.
 */
class CommentsRepository(private val localDataSource: SocialDataSource,
                         private val commentsDataStore: CommentsRemoteSource,
                         private val userRepository: UserRepository) {

    fun unlikeComment(commentId: String): m_2<Boolean> {
        return getDeviceRegistration()
            .a(Function<DeviceRegistration, m_2<Boolean>> { commentsDataStore.unlikeComment(LikeCommentsRequest(it.deviceId, commentId)) })
    }

    fun getDeviceRegistration(): m_2<DeviceRegistration> {
        return localDataSource.getDeviceRegistration()
    }

    fun likeComment(commentId: String): m_2<Boolean> {
        return getDeviceRegistration()
            .a(Function<DeviceRegistration, m_2<Boolean>> { commentsDataStore.likeComment(LikeCommentsRequest(it.deviceId, commentId)) })
    }

    /**
     * Users in the returned page are passed to saveUsers, a null list becoming empty, and the
     * chain then carries the same commentsData object.
     */
    fun fetchComments(mediaId: String, page: String, perPage: Int): m_2<GetArtworkCommentsData> {
        return getDeviceRegistration()
            .a(Function<DeviceRegistration, m_2<GetArtworkCommentsData>> { deviceRegistration ->
                commentsDataStore.fetchComments(deviceRegistration, mediaId, page, perPage)
                    .a(Function<GetArtworkCommentsData, m_2<GetArtworkCommentsData>> { commentsData ->
                        userRepository
                            .saveUsers(commentsData.users ?: emptyList())
                            .a(m_2.c(commentsData))
                    })
            })
    }

    fun addComment(mediaId: String, content: String): m_2<String> {
        return getDeviceRegistration()
            .a(Function<DeviceRegistration, m_2<String>> { deviceRegistration -> commentsDataStore.addComment(AddCommentRequest(deviceRegistration.deviceId, mediaId, content)) })
    }

    fun deleteComment(commentId: String): m_2<Boolean> {
        return getDeviceRegistration()
            .a(Function<DeviceRegistration, m_2<Boolean>> { deviceRegistration -> commentsDataStore.deleteComment(DeleteCommentRequest(deviceRegistration.deviceId, commentId)) })
    }

    /**
     * category and comment travel with the device id and commentId in one ReportCommentRequest.
     */
    fun reportComment(commentId: String, category: String, comment: String): m_2<Boolean> {
        return getDeviceRegistration()
            .a(Function<DeviceRegistration, m_2<Boolean>> { deviceRegistration -> commentsDataStore.reportComment(ReportCommentRequest(deviceRegistration.deviceId, commentId, category, comment)) })
    }
}
