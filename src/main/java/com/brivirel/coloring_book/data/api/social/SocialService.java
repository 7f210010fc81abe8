/*
 * Defines the social backend's endpoints: provider logins and registration, user profiles and
 * follow lists, media feeds, media upload and moderation steps, coin balance changes, referrals,
 * and app or device registration. Every method returns an RxJava Maybe of BaseResponse wrapping a
 * typed payload. Most POST a request object as the body to a fixed path. The @GET @Url methods and
 * two of the uploads instead take a URL built by the caller, which Retrofit resolves against the
 * base URL.
 */
package com.brivirel.coloring_book.data.api.social;

import com.brivirel.coloring_book.data.model.social.local.DeviceRegistration;
import com.brivirel.coloring_book.data.model.social.remote.data.ActivityData;
import com.brivirel.coloring_book.data.model.social.remote.data.AvatarData;
import com.brivirel.coloring_book.data.model.social.remote.data.BalanceData;
import com.brivirel.coloring_book.data.model.social.remote.data.EditUserData;
import com.brivirel.coloring_book.data.model.social.remote.data.FacebookData;
import com.brivirel.coloring_book.data.model.social.remote.data.FeedData;
import com.brivirel.coloring_book.data.model.social.remote.data.InitAppData;
import com.brivirel.coloring_book.data.model.social.remote.data.MediaData;
import com.brivirel.coloring_book.data.model.social.remote.data.ReferralCodeData;
import com.brivirel.coloring_book.data.model.social.remote.data.ReferralInstallListData;
import com.brivirel.coloring_book.data.model.social.remote.data.SourceData;
import com.brivirel.coloring_book.data.model.social.remote.data.SuccessData;
import com.brivirel.coloring_book.data.model.social.remote.data.UploadData;
import com.brivirel.coloring_book.data.model.social.remote.data.UserData;
import com.brivirel.coloring_book.data.model.social.remote.data.UsersData;
import com.brivirel.coloring_book.data.model.social.remote.data.WaitingData;
import com.brivirel.coloring_book.data.model.social.remote.request.CoinsRequest;
import com.brivirel.coloring_book.data.model.social.remote.request.EditUserRequest;
import com.brivirel.coloring_book.data.model.social.remote.request.FacebookRequest;
import com.brivirel.coloring_book.data.model.social.remote.request.FeedRequest;
import com.brivirel.coloring_book.data.model.social.remote.request.InitAppRequest;
import com.brivirel.coloring_book.data.model.social.remote.request.LikesRequest;
import com.brivirel.coloring_book.data.model.social.remote.request.MediaRequest;
import com.brivirel.coloring_book.data.model.social.remote.request.MessageRequest;
import com.brivirel.coloring_book.data.model.social.remote.request.ReferralRewardClaimedRequest;
import com.brivirel.coloring_book.data.model.social.remote.request.RegisterDeviceRequest;
import com.brivirel.coloring_book.data.model.social.remote.request.RegisterReferralRequest;
import com.brivirel.coloring_book.data.model.social.remote.request.RegisteredRequest;
import com.brivirel.coloring_book.data.model.social.remote.request.ReportRequest;
import com.brivirel.coloring_book.data.model.social.remote.request.UserRequest;
import com.brivirel.coloring_book.data.model.social.remote.response.BaseResponse;

import io.reactivex.Maybe;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface SocialService {
    /**
     * The login and register endpoints of all three providers share FacebookRequest as input and
     * FacebookData as result.
     */
    @POST("/api/account-kit/login")
    Maybe<BaseResponse<FacebookData>> accountKitLogin(@Body FacebookRequest facebookRequest);

    @POST("/api/account-kit/register")
    Maybe<BaseResponse<FacebookData>> accountKitRegister(@Body FacebookRequest facebookRequest);

    /**
     * This has no body or query parameters, so everything that selects the feed must already be in
     * the caller's URL.
     */
    @GET
    Maybe<BaseResponse<ActivityData>> activityFeed(@Url String url);

    /**
     * Both check and confirm answer with WaitingData.
     */
    @POST("/api/media/check")
    Maybe<BaseResponse<WaitingData>> checkMedia(@Body MediaRequest mediaRequest);

    /**
     * Deposit and withdraw take the same CoinsRequest and return the resulting BalanceData.
     */
    @POST("/api/coins/deposit")
    Maybe<BaseResponse<BalanceData>> coinsDeposit(@Body CoinsRequest coinsRequest);

    @POST("/api/coins/withdraw")
    Maybe<BaseResponse<BalanceData>> coinsWithdraw(@Body CoinsRequest coinsRequest);

    @POST("/api/media/confirm")
    Maybe<BaseResponse<WaitingData>> confirmMedia(@Body MediaRequest mediaRequest);

    @POST("/api/media/delete")
    Maybe<BaseResponse<SuccessData>> deleteMedia(@Body MediaRequest mediaRequest);

    @POST("/api/user/edit-user")
    Maybe<BaseResponse<EditUserData>> editUser(@Body EditUserRequest editUserRequest);

    @POST("/api/facebook/login")
    Maybe<BaseResponse<FacebookData>> facebookLogin(@Body FacebookRequest facebookRequest);

    @POST("/api/facebook/register")
    Maybe<BaseResponse<FacebookData>> facebookRegister(@Body FacebookRequest facebookRequest);

    @POST("/api/media/feed")
    Maybe<BaseResponse<FeedData>> feedMedia(@Body FeedRequest feedRequest);

    /**
     * Follow and unFollow are bodiless GETs, so the target user is carried only in the
     * caller-built URL.
     */
    @GET
    Maybe<BaseResponse<SuccessData>> follow(@Url String url);

    @POST("/api/user/followers")
    Maybe<BaseResponse<UsersData>> followers(@Body UserRequest userRequest);

    @POST("/api/user/following")
    Maybe<BaseResponse<UsersData>> following(@Body UserRequest userRequest);

    /**
     * The referral lookups, getUser and logout all identify the user through the same
     * RegisteredRequest body.
     */
    @POST("/api/referral/code")
    Maybe<BaseResponse<ReferralCodeData>> getReferralCode(@Body RegisteredRequest registeredRequest);

    @POST("/api/referral/install/list")
    Maybe<BaseResponse<ReferralInstallListData>> getReferralsList(@Body RegisteredRequest registeredRequest);

    @POST("/api/user/me")
    Maybe<BaseResponse<UserData>> getUser(@Body RegisteredRequest registeredRequest);

    @POST("/api/google/login")
    Maybe<BaseResponse<FacebookData>> googleLogin(@Body FacebookRequest facebookRequest);

    @POST("/api/google/register")
    Maybe<BaseResponse<FacebookData>> googleRegister(@Body FacebookRequest facebookRequest);

    /**
     * Uses a dedicated request type, InitAppRequest, and returns InitAppData.
     */
    @POST("/api/app/init")
    Maybe<BaseResponse<InitAppData>> initApp(@Body InitAppRequest initAppRequest);

    @POST("/api/like/like")
    Maybe<BaseResponse<SuccessData>> likeMedia(@Body MediaRequest mediaRequest);

    @POST("/api/like/likes")
    Maybe<BaseResponse<UsersData>> likes(@Body LikesRequest likesRequest);

    @POST("/api/logout")
    Maybe<BaseResponse<SuccessData>> logout(@Body RegisteredRequest registeredRequest);

    @POST("/api/media/info")
    Maybe<BaseResponse<MediaData>> mediaInfo(@Body MediaRequest mediaRequest);

    @POST("/api/media/popular-feed")
    Maybe<BaseResponse<FeedData>> popularMedia(@Body FeedRequest feedRequest);

    @POST("/api/custom-message/read")
    Maybe<BaseResponse<SuccessData>> readCustomMessage(@Body MessageRequest messageRequest);

    @POST("/api/media/recent")
    Maybe<BaseResponse<FeedData>> recentMedia(@Body FeedRequest feedRequest);

    @POST("/api/media/recolor")
    Maybe<BaseResponse<SuccessData>> recolorMedia(@Body MediaRequest mediaRequest);

    @POST("/api/media/recolored-feed")
    Maybe<BaseResponse<FeedData>> recoloredMedia(@Body FeedRequest feedRequest);

    /**
     * Unlike the other calls, this payload type comes from the local model package rather than the
     * remote data package.
     */
    @POST("/api/app/register-device")
    Maybe<BaseResponse<DeviceRegistration>> registerDevice(@Body RegisterDeviceRequest registerDeviceRequest);

    @POST("/api/referral/install/register")
    Maybe<BaseResponse<SuccessData>> registerReferralInstall(@Body RegisterReferralRequest registerReferralRequest);

    @POST("/api/media/abuse")
    Maybe<BaseResponse<SuccessData>> reportMedia(@Body ReportRequest reportRequest);

    /**
     * Records a claimed referral reward and returns only SuccessData.
     */
    @POST("/api/referral/install/rewarded")
    Maybe<BaseResponse<SuccessData>> saveRewardClaimed(@Body ReferralRewardClaimedRequest referralRewardClaimedRequest);

    @GET
    Maybe<BaseResponse<SourceData>> sourceInfo(@Url String url);

    @GET
    Maybe<BaseResponse<SuccessData>> unFollow(@Url String url);

    @POST("/api/like/unlike")
    Maybe<BaseResponse<SuccessData>> unlikeMedia(@Body MediaRequest mediaRequest);

    /**
     * Sends the image file part together with the RegisteredRequest, which the configured
     * converter encodes as a part named "json".
     */
    @Multipart
    @POST("/api/user/upload-avatar")
    Maybe<BaseResponse<AvatarData>> uploadAvatar(@Part MultipartBody.Part part, @Part("json") RegisteredRequest registeredRequest);

    /**
     * The upload target is supplied by the caller, and only the single file part is sent.
     */
    @Multipart
    @POST
    Maybe<BaseResponse<UploadData>> uploadImported(@Part MultipartBody.Part part, @Url String url);

    /**
     * Same shape as uploadImported: one file part sent to a caller-supplied URL, returning
     * UploadData.
     */
    @Multipart
    @POST
    Maybe<BaseResponse<UploadData>> uploadMedia(@Part MultipartBody.Part part, @Url String url);

    @POST("/api/media/user-media")
    Maybe<BaseResponse<FeedData>> userMedia(@Body FeedRequest feedRequest);

    /**
     * A bodiless GET like follow, so the user and any paging must be encoded in the given URL.
     */
    @GET
    Maybe<BaseResponse<FeedData>> userTop(@Url String url);
}
