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

import d.b.m;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * Every call returns its payload wrapped in BaseResponse. Leading-slash paths resolve from the
 * host root of the base URL.
 */
public interface SocialService {
    /**
     * The account-kit, Facebook and Google login and register calls all share FacebookRequest and
     * FacebookData.
     */
    @POST("/api/account-kit/login")
    m<BaseResponse<FacebookData>> accountKitLogin(@Body FacebookRequest facebookRequest);

    @POST("/api/account-kit/register")
    m<BaseResponse<FacebookData>> accountKitRegister(@Body FacebookRequest facebookRequest);

    /**
     * The caller builds the full URL, query included. An absolute URL overrides the base URL.
     */
    @GET
    m<BaseResponse<ActivityData>> activityFeed(@Url String url);

    @POST("/api/media/check")
    m<BaseResponse<WaitingData>> checkMedia(@Body MediaRequest mediaRequest);

    /**
     * Deposit and withdraw take the same request and both return the resulting balance.
     */
    @POST("/api/coins/deposit")
    m<BaseResponse<BalanceData>> coinsDeposit(@Body CoinsRequest coinsRequest);

    @POST("/api/coins/withdraw")
    m<BaseResponse<BalanceData>> coinsWithdraw(@Body CoinsRequest coinsRequest);

    @POST("/api/media/confirm")
    m<BaseResponse<WaitingData>> confirmMedia(@Body MediaRequest mediaRequest);

    @POST("/api/media/delete")
    m<BaseResponse<SuccessData>> deleteMedia(@Body MediaRequest mediaRequest);

    @POST("/api/user/edit-user")
    m<BaseResponse<EditUserData>> editUser(@Body EditUserRequest editUserRequest);

    @POST("/api/facebook/login")
    m<BaseResponse<FacebookData>> facebookLogin(@Body FacebookRequest facebookRequest);

    @POST("/api/facebook/register")
    m<BaseResponse<FacebookData>> facebookRegister(@Body FacebookRequest facebookRequest);

    @POST("/api/media/feed")
    m<BaseResponse<FeedData>> feedMedia(@Body FeedRequest feedRequest);

    /**
     * Follow and unFollow are GET requests whose whole target is in the caller's URL.
     */
    @GET
    m<BaseResponse<SuccessData>> follow(@Url String url);

    @POST("/api/user/followers")
    m<BaseResponse<UsersData>> followers(@Body UserRequest userRequest);

    @POST("/api/user/following")
    m<BaseResponse<UsersData>> following(@Body UserRequest userRequest);

    @POST("/api/referral/code")
    m<BaseResponse<ReferralCodeData>> getReferralCode(@Body RegisteredRequest registeredRequest);

    @POST("/api/referral/install/list")
    m<BaseResponse<ReferralInstallListData>> getReferralsList(@Body RegisteredRequest registeredRequest);

    /**
     * Fetching the current user is a POST because the registration data travels in the body.
     */
    @POST("/api/user/me")
    m<BaseResponse<UserData>> getUser(@Body RegisteredRequest registeredRequest);

    @POST("/api/google/login")
    m<BaseResponse<FacebookData>> googleLogin(@Body FacebookRequest facebookRequest);

    @POST("/api/google/register")
    m<BaseResponse<FacebookData>> googleRegister(@Body FacebookRequest facebookRequest);

    @POST("/api/app/init")
    m<BaseResponse<InitAppData>> initApp(@Body InitAppRequest initAppRequest);

    @POST("/api/like/like")
    m<BaseResponse<SuccessData>> likeMedia(@Body MediaRequest mediaRequest);

    @POST("/api/like/likes")
    m<BaseResponse<UsersData>> likes(@Body LikesRequest likesRequest);

    @POST("/api/logout")
    m<BaseResponse<SuccessData>> logout(@Body RegisteredRequest registeredRequest);

    @POST("/api/media/info")
    m<BaseResponse<MediaData>> mediaInfo(@Body MediaRequest mediaRequest);

    @POST("/api/media/popular-feed")
    m<BaseResponse<FeedData>> popularMedia(@Body FeedRequest feedRequest);

    @POST("/api/custom-message/read")
    m<BaseResponse<SuccessData>> readCustomMessage(@Body MessageRequest messageRequest);

    @POST("/api/media/recent")
    m<BaseResponse<FeedData>> recentMedia(@Body FeedRequest feedRequest);

    @POST("/api/media/recolor")
    m<BaseResponse<SuccessData>> recolorMedia(@Body MediaRequest mediaRequest);

    @POST("/api/media/recolored-feed")
    m<BaseResponse<FeedData>> recoloredMedia(@Body FeedRequest feedRequest);

    @POST("/api/app/register-device")
    m<BaseResponse<DeviceRegistration>> registerDevice(@Body RegisterDeviceRequest registerDeviceRequest);

    @POST("/api/referral/install/register")
    m<BaseResponse<SuccessData>> registerReferralInstall(@Body RegisterReferralRequest registerReferralRequest);

    @POST("/api/media/abuse")
    m<BaseResponse<SuccessData>> reportMedia(@Body ReportRequest reportRequest);

    @POST("/api/referral/install/rewarded")
    m<BaseResponse<SuccessData>> saveRewardClaimed(@Body ReferralRewardClaimedRequest referralRewardClaimedRequest);

    @GET
    m<BaseResponse<SourceData>> sourceInfo(@Url String url);

    @GET
    m<BaseResponse<SuccessData>> unFollow(@Url String url);

    @POST("/api/like/unlike")
    m<BaseResponse<SuccessData>> unlikeMedia(@Body MediaRequest mediaRequest);

    @Multipart
    @POST("/api/user/upload-avatar")
    m<BaseResponse<AvatarData>> uploadAvatar(@Part MultipartBody.Part part, @Part("json") RegisteredRequest registeredRequest);

    /**
     * The upload address comes from the caller, so the endpoint can vary per call. uploadMedia
     * below has the same shape.
     */
    @Multipart
    @POST
    m<BaseResponse<UploadData>> uploadImported(@Part MultipartBody.Part part, @Url String url);

    @Multipart
    @POST
    m<BaseResponse<UploadData>> uploadMedia(@Part MultipartBody.Part part, @Url String url);

    @POST("/api/media/user-media")
    m<BaseResponse<FeedData>> userMedia(@Body FeedRequest feedRequest);

    @GET
    m<BaseResponse<FeedData>> userTop(@Url String url);
}
