/*
 * Implements CommentsRemoteSource on top of SocialApi. Every call sends its request, passes the
 * response through ResponseTransformer, and then maps the decoded data. fetchComments returns
 * GetArtworkCommentsData as it is, and addComment keeps only the new comment id. The delete,
 * report, like and unlike calls each reduce a SuccessData first to its success number and then to
 * a Boolean. The private mapper objects hold those steps, two per Boolean call.
 */
package com.brivirel.coloring_book.social.comments

import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.remote.data.SuccessData
import com.brivirel.coloring_book.data.model.social.remote.data.comments.AddCommentData
import com.brivirel.coloring_book.data.model.social.remote.data.comments.GetArtworkCommentsData
import com.brivirel.coloring_book.data.model.social.remote.request.comments.AddCommentRequest
import com.brivirel.coloring_book.data.model.social.remote.request.comments.DeleteCommentRequest
import com.brivirel.coloring_book.data.model.social.remote.request.comments.GetCommentsRequest
import com.brivirel.coloring_book.data.model.social.remote.request.comments.LikeCommentsRequest
import com.brivirel.coloring_book.data.model.social.remote.request.comments.ReportCommentRequest
import com.brivirel.coloring_book.l.api.signing.SocialApi
import com.brivirel.coloring_book.social.rx.ResponseTransformer
import com.google.gson.Gson
import io.reactivex.Maybe
import io.reactivex.functions.Function

class CommentsRemoteSourceImpl(private val socialService: SocialApi,
                               private val gson: Gson) : CommentsRemoteSource {

    override fun fetchComments(deviceRegistration: DeviceRegistration, mediaId: String, page: String, perPage: Int): Maybe<GetArtworkCommentsData> {
        // The device id comes from the registration, and perPage stays an Int here rather than
        // being turned into text.
        val request = GetCommentsRequest(deviceRegistration.deviceId, mediaId, page, perPage)
        return socialService.getComments(request)
            .compose(ResponseTransformer(gson))
    }

    override fun unlikeComment(request: LikeCommentsRequest): Maybe<Boolean> {
        return socialService.unlikeComment(request)
            .compose(ResponseTransformer(gson))
            .map(UnlikeSuccessMapper)
            .map(UnlikeResultMapper)
    }

    override fun addComment(request: AddCommentRequest): Maybe<String> {
        return socialService.addComment(request)
            .compose(ResponseTransformer(gson))
            .map(CommentIdMapper)
    }

    override fun deleteComment(request: DeleteCommentRequest): Maybe<Boolean> {
        return socialService.deleteComment(request)
            .compose(ResponseTransformer(gson))
            .map(DeleteSuccessMapper)
            .map(DeleteResultMapper)
    }

    override fun likeComment(request: LikeCommentsRequest): Maybe<Boolean> {
        return socialService.likeComment(request)
            .compose(ResponseTransformer(gson))
            .map(LikeSuccessMapper)
            .map(LikeResultMapper)
    }

    override fun reportComment(request: ReportCommentRequest): Maybe<Boolean> {
        return socialService.reportComment(request)
            .compose(ResponseTransformer(gson))
            .map(ReportSuccessMapper)
            .map(ReportResultMapper)
    }

    /**
     * A null commentId makes !! throw inside map, so the returned Maybe ends with an error instead
     * of emitting an id.
     */
    private object CommentIdMapper : Function<AddCommentData, String> {

        override fun apply(it: AddCommentData): String {
            return it.commentId!!
        }
    }

    /**
     * Reads only the raw success value; the next mapper decides what it means as a Boolean.
     */
    private object DeleteSuccessMapper : Function<SuccessData, Int> {

        override fun apply(it: SuccessData): Int {
            return it.success
        }
    }

    /**
     * Any positive success value means true: 1 or 2 give true, while 0 or a negative number give
     * false.
     */
    private object DeleteResultMapper : Function<Int, Boolean> {

        override fun apply(success: Int): Boolean {
            return success > 0
        }
    }

    private object LikeSuccessMapper : Function<SuccessData, Int> {

        override fun apply(it: SuccessData): Int {
            return it.success
        }
    }

    /**
     * Same rule as DeleteResultMapper: success > 0 gives true.
     */
    private object LikeResultMapper : Function<Int, Boolean> {

        override fun apply(success: Int): Boolean {
            return success > 0
        }
    }

    private object ReportSuccessMapper : Function<SuccessData, Int> {

        override fun apply(it: SuccessData): Int {
            return it.success
        }
    }

    private object ReportResultMapper : Function<Int, Boolean> {

        override fun apply(success: Int): Boolean {
            return success > 0
        }
    }

    private object UnlikeSuccessMapper : Function<SuccessData, Int> {

        override fun apply(it: SuccessData): Int {
            return it.success
        }
    }

    private object UnlikeResultMapper : Function<Int, Boolean> {

        override fun apply(success: Int): Boolean {
            return success > 0
        }
    }
}
