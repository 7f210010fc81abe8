package com.brivirel.coloring_book.l.api.signing

import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration
import com.brivirel.coloring_book.data.model.social.remote.data.ActivityData
import com.brivirel.coloring_book.data.model.social.remote.data.AvatarData
import com.brivirel.coloring_book.data.model.social.remote.data.EditUserData
import com.brivirel.coloring_book.data.model.social.remote.data.FacebookData
import com.brivirel.coloring_book.data.model.social.remote.data.FeedData
import com.brivirel.coloring_book.data.model.social.remote.data.InitAppData
import com.brivirel.coloring_book.data.model.social.remote.data.MediaData
import com.brivirel.coloring_book.data.model.social.remote.data.SourceData
import com.brivirel.coloring_book.data.model.social.remote.data.SuccessData
import com.brivirel.coloring_book.data.model.social.remote.data.UploadData
import com.brivirel.coloring_book.data.model.social.remote.data.UserData
import com.brivirel.coloring_book.data.model.social.remote.data.UsersData
import com.brivirel.coloring_book.data.model.social.remote.data.WaitingData
import com.brivirel.coloring_book.data.model.social.remote.data.comments.AddCommentData
import com.brivirel.coloring_book.data.model.social.remote.data.comments.GetArtworkCommentsData
import com.brivirel.coloring_book.data.model.social.remote.request.EditUserRequest
import com.brivirel.coloring_book.data.model.social.remote.request.FacebookRequest
import com.brivirel.coloring_book.data.model.social.remote.request.FeedRequest
import com.brivirel.coloring_book.data.model.social.remote.request.InitAppRequest
import com.brivirel.coloring_book.data.model.social.remote.request.LikesRequest
import com.brivirel.coloring_book.data.model.social.remote.request.MediaRequest
import com.brivirel.coloring_book.data.model.social.remote.request.MessageRequest
import com.brivirel.coloring_book.data.model.social.remote.request.RegisterDeviceRequest
import com.brivirel.coloring_book.data.model.social.remote.request.RegisteredRequest
import com.brivirel.coloring_book.data.model.social.remote.request.ReportRequest
import com.brivirel.coloring_book.data.model.social.remote.request.UserRequest
import com.brivirel.coloring_book.data.model.social.remote.request.comments.AddCommentRequest
import com.brivirel.coloring_book.data.model.social.remote.request.comments.DeleteCommentRequest
import com.brivirel.coloring_book.data.model.social.remote.request.comments.GetCommentsRequest
import com.brivirel.coloring_book.data.model.social.remote.request.comments.LikeCommentsRequest
import com.brivirel.coloring_book.data.model.social.remote.request.comments.ReportCommentRequest
import com.brivirel.coloring_book.data.model.social.remote.response.BaseResponse
import io.reactivex.Maybe
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface SocialApi {

    /**
     * This method is used to register Facebook user
     * @return [FacebookData]
     */
    @POST("/api/facebook/register")
    fun registerFacebook(@Body request: FacebookRequest): Maybe<BaseResponse<FacebookData>>

    /**
     * This method is used to login Facebook user
     * @return [FacebookData]
     */
    @POST("/api/facebook/login")
    fun loginWithFacebook(@Body request: FacebookRequest): Maybe<BaseResponse<FacebookData>>

    /**
     * This method is used to attach currently registered user to Facebook account
     * @return [FacebookData]
     */
    @POST("/api/facebook/attach")
    fun attachFacebook(@Body request: FacebookRequest): Maybe<BaseResponse<FacebookData>>

    /**
     * This method is used to register Google user
     * @return [FacebookData]
     */
    @POST("/api/google/register")
    fun registerGoogle(@Body request: FacebookRequest): Maybe<BaseResponse<FacebookData>>

    /**
     * This method is used to login Google user
     * @return [FacebookData]
     */
    @POST("/api/google/login")
    fun loginWithGoogle(@Body request: FacebookRequest): Maybe<BaseResponse<FacebookData>>

    /**
     * This method is used to attach currently registered user to Google account
     * @return [FacebookData]
     */
    @POST("/api/google/attach")
    fun attachGoogle(@Body request: FacebookRequest): Maybe<BaseResponse<FacebookData>>

    /**
     * This method is used to register Account Kit user
     * @return [FacebookData]
     */
    @POST("/api/account-kit/register")
    fun registerAccountKit(@Body request: FacebookRequest): Maybe<BaseResponse<FacebookData>>

    /**
     * This method is used to login Account Kit user
     * @return [FacebookData]
     */
    @POST("/api/account-kit/login")
    fun loginAccountKit(@Body request: FacebookRequest): Maybe<BaseResponse<FacebookData>>

    /**
     * This method is used to fetch current user information
     * @return [UserData]
     */
    @POST("/api/user/me")
    fun getMe(@Body request: RegisteredRequest): Maybe<BaseResponse<UserData>>

    /**
     * This method is used to edit user information
     * @return [EditUserData]
     */
    @POST("/api/user/edit-user")
    fun editUser(@Body request: EditUserRequest): Maybe<BaseResponse<EditUserData>>

    /**
     * This method is used to fetch activity from the given url
     * @return [ActivityData]
     */
    @GET
    fun fetchActivity(@Url url: String): Maybe<BaseResponse<ActivityData>>

    /**
     * This method retrieves server initialization package
     * @return [InitAppData]
     */
    @POST("/api/app/init")
    fun initApp(@Body request: InitAppRequest): Maybe<BaseResponse<InitAppData>>

    /**
     * This method is used to register device token
     * @return [DeviceRegistration]
     */
    @POST("/api/app/register-device")
    fun registerDevice(@Body request: RegisterDeviceRequest): Maybe<BaseResponse<DeviceRegistration>>

    /**
     * This method is used to mark a custom message as read
     * @return [SuccessData]
     */
    @POST("/api/custom-message/read")
    fun readMessage(@Body request: MessageRequest): Maybe<BaseResponse<SuccessData>>

    /**
     * This method is used to add new text comment to the media
     * @return [AddCommentData] that represents newly added comment
     */
    @POST("/api/comment/add")
    fun addComment(@Body request: AddCommentRequest): Maybe<BaseResponse<AddCommentData>>

    /**
     * This method is used to mark comment abusive
     * @return success status
     */
    @POST("/api/comment/abuse")
    fun reportComment(@Body request: ReportCommentRequest): Maybe<BaseResponse<SuccessData>>

    /**
     * This method is used to delete comment from the media
     * @return success status
     */
    @POST("/api/comment/delete")
    fun deleteComment(@Body request: DeleteCommentRequest): Maybe<BaseResponse<SuccessData>>

    /**
     * This method is used to get comments for the media
     * @return a [GetArtworkCommentsData] containing comments related to specified media
     */
    @POST("/api/comment/comments")
    fun getComments(@Body request: GetCommentsRequest): Maybe<BaseResponse<GetArtworkCommentsData>>

    /**
     * This method is used to mark media as inappropriate by current user
     * @return [SuccessData] that reflects operation success
     */
    @POST("/api/media/abuse")
    fun reportMedia(@Body request: ReportRequest): Maybe<BaseResponse<SuccessData>>

    /**
     * This method is used to delete media by current user
     * @return [SuccessData] that reflects operation success
     */
    @POST("/api/media/delete")
    fun deleteMedia(@Body request: MediaRequest): Maybe<BaseResponse<SuccessData>>

    /**
     * This method is used to fetch media feed
     * @return [FeedData] containing feed items
     */
    @POST("/api/media/feed")
    fun getMediaFeed(@Body request: FeedRequest): Maybe<BaseResponse<FeedData>>

    /**
     * This method is used to retrieve a list of recolored versions for specified media
     * @return [FeedData] containing feed items
     */
    @POST("/api/media/recolored-feed")
    fun getRecoloredFeed(@Body request: FeedRequest): Maybe<BaseResponse<FeedData>>

    /**
     * This method is used to fetch popular media feed
     * @return [FeedData] containing feed items
     */
    @POST("/api/media/popular-feed")
    fun getPopularFeed(@Body request: FeedRequest): Maybe<BaseResponse<FeedData>>

    /**
     * This method is used to check media
     * @return [WaitingData]
     */
    @POST("/api/media/check")
    fun checkMedia(@Body request: MediaRequest): Maybe<BaseResponse<WaitingData>>

    /**
     * This method is used to confirm uploaded media
     * @return [WaitingData]
     */
    @POST("/api/media/confirm")
    fun confirmMedia(@Body request: MediaRequest): Maybe<BaseResponse<WaitingData>>

    /**
     * This method is used to get media information
     * @return [MediaData]
     */
    @POST("/api/media/info")
    fun getMediaInfo(@Body request: MediaRequest): Maybe<BaseResponse<MediaData>>

    /**
     * This endpoint is used to send recolor request for media
     * @return [SuccessData]
     */
    @POST("/api/media/recolor")
    fun recolorMedia(@Body request: MediaRequest): Maybe<BaseResponse<SuccessData>>

    /**
     * This method is used to list users that liked specified media
     * @return [UsersData] containing users who liked the media
     */
    @POST("/api/like/likes")
    fun getLikes(@Body request: LikesRequest): Maybe<BaseResponse<UsersData>>

    /**
     * This method is used to mark media item as liked
     * @return [SuccessData] that reflects operation status
     */
    @POST("/api/like/like")
    fun likeMedia(@Body request: MediaRequest): Maybe<BaseResponse<SuccessData>>

    /**
     * This method is used to mark comment as liked by current user
     * @return [SuccessData] showing operation status
     */
    @POST("/api/like-comment/like")
    fun likeComment(@Body request: LikeCommentsRequest): Maybe<BaseResponse<SuccessData>>

    /**
     * This method is used to mark media item as unliked
     * @return [SuccessData] that reflects operation status
     */
    @POST("/api/like/unlike")
    fun unlikeMedia(@Body request: MediaRequest): Maybe<BaseResponse<SuccessData>>

    /**
     * This method is used to mark comment from current user as unliked
     * @return [SuccessData] showing operation status
     */
    @POST("/api/like-comment/unlike")
    fun unlikeComment(@Body request: LikeCommentsRequest): Maybe<BaseResponse<SuccessData>>

    /**
     * This method logouts user from the app
     * @return [SuccessData]
     */
    @POST("/api/logout")
    fun logout(@Body request: RegisteredRequest): Maybe<BaseResponse<SuccessData>>

    /**
     * This method is used to retrieve list of users followed by specified user
     * @return [UsersData] containing users followed by specified one
     */
    @POST("/api/user/following")
    fun getFollowing(@Body request: UserRequest): Maybe<BaseResponse<UsersData>>

    /**
     * This method is used to retrieve list of users that follow specified user
     * @return [UsersData] containing followers of specified user
     */
    @POST("/api/user/followers")
    fun getFollowers(@Body request: UserRequest): Maybe<BaseResponse<UsersData>>

    /**
     * This method is used to upload user avatar
     * @param json [RegisteredRequest] containing request metadata
     * @return [AvatarData]
     */
    @Multipart
    @POST("/api/user/upload-avatar")
    fun uploadAvatar(
            @Part file: MultipartBody.Part, @Part("json") json: RegisteredRequest): Maybe<BaseResponse<AvatarData>>

    /**
     * This method is used to upload image user wants to recolor
     * @param url url for uploading media
     * @return [UploadData]
     */
    @Multipart
    @POST
    fun uploadImage(@Part part: MultipartBody.Part, @Url url: String): Maybe<BaseResponse<UploadData>>

    /**
     * This method is used to upload recolored media
     * @param url url for uploading media
     * @return [UploadData]
     **/
    @Multipart
    @POST
    fun uploadMedia(@Part part: MultipartBody.Part, @Url url: String): Maybe<BaseResponse<UploadData>>

    /**
     * This method fetches feed from known location
     * @param url absolute url where feed located
     */
    @GET
    fun fetchFeed(@Url url: String): Maybe<BaseResponse<FeedData>>

    /**
     * This method fetches data from known location
     * @param url absolute url where source located
     */
    @GET
    fun fetchSource(@Url url: String): Maybe<BaseResponse<SourceData>>

    /**
     * This method fetches status from known location
     * @param url absolute url where source located
     */
    @GET
    fun fetchStatus(@Url url: String): Maybe<BaseResponse<SuccessData>>

    /**
     * This method fetches success from known location
     * @param url absolute url where feed located
     */
    @GET
    fun fetchSuccess(@Url url: String): Maybe<BaseResponse<SuccessData>>

    /**
     * This method is used to fetch user media items
     */
    @POST("/api/media/user-media")
    fun getUserMedia(@Body request: FeedRequest): Maybe<BaseResponse<FeedData>>

    /**
     * This method is used to retrieve recent media items
     */
    @POST("/api/media/recent")
    fun recentFeed(@Body request: FeedRequest): Maybe<BaseResponse<FeedData>>
}
