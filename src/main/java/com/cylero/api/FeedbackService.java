/*
 * Declares Retrofit endpoints that post a feedback message as a single form field and fetch the
 * caller's own feedback one page at a time.
 */
package com.cylero.api;

import com.cylero.models.BaseResponse;
import com.cylero.models.ListFeedbackResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface FeedbackService {

    @FormUrlEncoded
    @POST("api/v0/feedback/add")
    Call<BaseResponse.Builder> addFeedback(@Field("content") String content);

    @GET("api/v0/feedback/list/self")
    Call<ListFeedbackResponse.Builder> listMyFeedback(@Query("page") int page);
}
