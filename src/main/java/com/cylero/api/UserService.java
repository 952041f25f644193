/*
 * Declares Retrofit endpoints for user accounts: add a child with an avatar upload, list children,
 * read and edit the caller's profile, set a child's password, and post or query map positions.
 * Each profile edit posts to the same update path with a single field, so changing several fields
 * takes several requests.
 */
package com.cylero.api;

import com.cylero.models.BaseResponse;
import com.cylero.models.GetUserDetailResponse;
import com.cylero.models.ListChildrenResponse;
import com.cylero.models.ListUsersResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface UserService {

    /**
     * Each part is a raw RequestBody, so the caller sets its media type. The avatar part name
     * embeds escaped quotes, so the Content-Disposition header Retrofit builds reads
     * name="avatar"; filename="avatar.jpg", and the server sees a file upload.
     */
    @Multipart
    @POST("api/v0/child/add")
    Call<BaseResponse.Builder> addChild(@Part("avatar\"; filename=\"avatar.jpg\"") RequestBody avatar,
                                        @Part("name") RequestBody name,
                                        @Part("birthday") RequestBody birthday,
                                        @Part("gender") RequestBody gender,
                                        @Part("username") RequestBody username,
                                        @Part("password") RequestBody password,
                                        @Part("password_confirmation") RequestBody passwordConfirmation);

    @GET("api/v0/child/all")
    Call<ListChildrenResponse.Builder> listChildren();

    @GET("api/v0/user/detail")
    Call<GetUserDetailResponse.Builder> getDetail();

    @FormUrlEncoded
    @POST("api/v0/user/update")
    Call<BaseResponse.Builder> updateUserName(@Field("name") String name);

    @FormUrlEncoded
    @POST("api/v0/user/update")
    Call<BaseResponse.Builder> updateUserGender(@Field("gender") int gender);

    /**
     * Uses the same quoted part name as addChild, so the upload always carries the file name
     * avatar.jpg, whatever the source file is called.
     */
    @Multipart
    @POST("api/v0/user/avatar/set")
    Call<BaseResponse.Builder> updateUserAvatar(@Part("avatar\"; filename=\"avatar.jpg\"") RequestBody avatar);

    @FormUrlEncoded
    @POST("api/v0/user/update")
    Call<BaseResponse.Builder> updateUserBirthday(@Field("birthday") String birthday);

    @FormUrlEncoded
    @POST("api/v0/user/update")
    Call<BaseResponse.Builder> updateUserEmail(@Field("email") String email);

    @FormUrlEncoded
    @POST("api/v0/user/update")
    Call<BaseResponse.Builder> updateUserQq(@Field("qq") String qq);

    @FormUrlEncoded
    @POST("api/v0/user/update")
    Call<BaseResponse.Builder> updateUserWeibo(@Field("weibo") String weibo);

    /**
     * user_id picks which account's password is set. The password and its confirmation go as
     * separate fields.
     */
    @FormUrlEncoded
    @POST("api/v0/child/change/password")
    Call<BaseResponse.Builder> resetUserPassword(@Field("password") String password,
                                                 @Field("password_confirmation") String passwordConfirmation,
                                                 @Field("user_id") long userId);

    @FormUrlEncoded
    @POST("api/v0/user/position/map/add")
    Call<BaseResponse.Builder> postPosition(@Field("latitudeE6") long latitudeE6, @Field("longitudeE6") long longitudeE6);

    @GET("api/v0/user/position/map/nearby")
    Call<ListUsersResponse.Builder> listNearbyUsers(@Query("latitudeE6") long latitudeE6, @Query("longitudeE6") long longitudeE6);


}
