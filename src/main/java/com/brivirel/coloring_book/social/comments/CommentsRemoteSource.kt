package com.brivirel.coloring_book.social.comments

import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.remote.data.comments.GetArtworkCommentsData
import com.brivirel.coloring_book.data.model.social.remote.request.comments.AddCommentRequest
import com.brivirel.coloring_book.data.model.social.remote.request.comments.DeleteCommentRequest
import com.brivirel.coloring_book.data.model.social.remote.request.comments.LikeCommentsRequest
import com.brivirel.coloring_book.data.model.social.remote.request.comments.ReportCommentRequest
import g.a.m_2

/**
 * Only fetchComments builds its own request from a registration; the other calls take a prebuilt
 * request that already carries the device id.
 */
interface CommentsRemoteSource {

    fun fetchComments(deviceRegistration: DeviceRegistration, mediaId: String,
                      page: String, perPage: Int): m_2<GetArtworkCommentsData>

    /**
     * addComment yields the new comment's id. The Boolean calls are true only when the server's
     * success count is above zero.
     */
    fun addComment(request: AddCommentRequest): m_2<String>
    fun deleteComment(request: DeleteCommentRequest): m_2<Boolean>
    fun reportComment(request: ReportCommentRequest): m_2<Boolean>
    fun likeComment(request: LikeCommentsRequest): m_2<Boolean>
    fun unlikeComment(request: LikeCommentsRequest): m_2<Boolean>
}
