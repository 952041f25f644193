/*
 * Declares the Retrofit endpoints for activities and their sign-ups: create, edit, delete, fetch
 * one, page the caller's own, list nearby and sign up. Each method only builds a Call, and nothing
 * is sent until the caller executes or enqueues it. A Call runs once, so a retry needs clone().
 */
package com.cylero.api;

import android.support.annotation.NonNull;

import com.cylero.models.BaseResponse;
import com.cylero.models.GetActivityDetailResponse;
import com.cylero.models.ListActivitiesResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ActivityService {

    @FormUrlEncoded
    @POST("api/v0/activity/add")
    Call<BaseResponse.Builder> addActivity(@Field("title") @NonNull String title, @Field("content") String content,
                                           @Field("datetime") @NonNull String datetime, @Field("address") @NonNull String address,
                                           @Field("latitudeE6") long latitudeE6, @Field("longitudeE6") long longitudeE6);

    /**
     * Takes the same fields as addActivity plus activity_id, so the caller supplies the whole
     * record again, not just the changed fields.
     */
    @FormUrlEncoded
    @POST("api/v0/activity/update")
    Call<BaseResponse.Builder> updateActivity(@Field("title") @NonNull String title, @Field("content") String content,
                                              @Field("datetime") @NonNull String datetime, @Field("address") @NonNull String address,
                                              @Field("latitudeE6") long latitudeE6, @Field("longitudeE6") long longitudeE6,
                                              @Field("activity_id") long activityId);

    @FormUrlEncoded
    @POST("api/v0/activity/delete")
    Call<BaseResponse.Builder> deleteActivity(@Field("activity_id") long activityId);

    @GET("api/v0/activity/detail")
    Call<GetActivityDetailResponse.Builder> getActivityDetail(@Query("activity_id") long activityId);

    @GET("api/v0/activity/list/self")
    Call<ListActivitiesResponse.Builder> listMyActivities(@Query("page") int page);

    /**
     * The coordinates go in the URL query of a GET, not in a form body as in add and update. No
     * page parameter is taken.
     */
    @GET("api/v0/activity/all/nearby")
    Call<ListActivitiesResponse.Builder> listNearbyActivities(@Query("latitudeE6") long latitudeE6,
                                                              @Query("longitudeE6") long longitudeE6);

    @FormUrlEncoded
    @POST("api/v0/sign-up/add")
    Call<BaseResponse.Builder> signUp(@Field("activity_id") long activityId);

    @GET("api/v0/sign-up/list/self")
    Call<ListActivitiesResponse.Builder> listSignUpActivities(@Query("page") int page);
}
