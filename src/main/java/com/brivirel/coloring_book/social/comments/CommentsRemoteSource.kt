/*
 * Remote calls for the comments on an artwork: fetching a page of comments for a device and media
 * item, and adding, deleting, reporting, liking and unliking single comments. Each call returns a
 * Maybe, and the write calls take request objects already built with the device id.
 */
package com.brivirel.coloring_book.social.comments

import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.remote.data.comments.GetArtworkCommentsData
import com.brivirel.coloring_book.data.model.social.remote.request.comments.AddCommentRequest
import com.brivirel.coloring_book.data.model.social.remote.request.comments.DeleteCommentRequest
import com.brivirel.coloring_book.data.model.social.remote.request.comments.LikeCommentsRequest
import com.brivirel.coloring_book.data.model.social.remote.request.comments.ReportCommentRequest
import io.reactivex.Maybe

interface CommentsRemoteSource {

    fun fetchComments(deviceRegistration: DeviceRegistration, mediaId: String,
                      page: String, perPage: Int): Maybe<GetArtworkCommentsData>

    /**
     * Emits the id of the newly added comment.
     */
    fun addComment(request: AddCommentRequest): Maybe<String>
    fun deleteComment(request: DeleteCommentRequest): Maybe<Boolean>
    fun reportComment(request: ReportCommentRequest): Maybe<Boolean>
    fun likeComment(request: LikeCommentsRequest): Maybe<Boolean>
    fun unlikeComment(request: LikeCommentsRequest): Maybe<Boolean>
}
