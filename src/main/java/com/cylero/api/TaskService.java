/*
 * Declares Retrofit endpoints for tasks: create one for a given user with a type and a gold
 * amount, edit, delete, mark complete, share at a location, and list the caller's own, a given
 * user's or nearby tasks. Every method returns a Call that does nothing until it is executed or
 * enqueued.
 */
package com.cylero.api;

import com.cylero.models.BaseResponse;
import com.cylero.models.ListTasksResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TaskService {

    @FormUrlEncoded
    @POST("api/v0/task/add")
    Call<BaseResponse.Builder> addTask(@Field("content") String content, @Field("task_type") int taskType,
                                       @Field("gold") int gold, @Field("user_id") long userId);

    /**
     * Only content and gold can be changed here, because task_type and user_id from addTask are
     * not sent.
     */
    @FormUrlEncoded
    @POST("api/v0/task/update")
    Call<BaseResponse.Builder> updateTask(@Field("content") String content, @Field("gold") int gold,
                                          @Field("task_id") long taskId);

    @FormUrlEncoded
    @POST("api/v0/task/delete")
    Call<BaseResponse.Builder> deleteTask(@Field("task_id") long taskId);

    @FormUrlEncoded
    @POST("api/v0/task/complete")
    Call<BaseResponse.Builder> completeTask(@Field("task_id") long id);

    /**
     * completed is sent as an int, not a boolean, and goes into the query string beside page. For
     * example, the arguments (1, 2) produce completed=1&page=2.
     */
    @GET("api/v0/task/list/self")
    Call<ListTasksResponse.Builder> listMyTasks(@Query("completed") int completed, @Query("page") int page);

    @GET("api/v0/task/list/child")
    Call<ListTasksResponse.Builder> listChildTasks(@Query("user_id") long userId,
                                                   @Query("completed") int completed,
                                                   @Query("page") int page);

    @FormUrlEncoded
    @POST("api/v0/task/share")
    Call<BaseResponse.Builder> shareTask(@Field("task_id") long taskId, @Field("latitudeE6") long latitudeE6,
                                         @Field("longitudeE6") long longitudeE6);

    @GET("api/v0/task/all/nearby")
    Call<ListTasksResponse.Builder> listNearbyTasks(@Query("latitudeE6") long latitudeE6,
                                                    @Query("longitudeE6") long longitudeE6);
}
