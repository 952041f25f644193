/*
 * Declares Retrofit endpoints for balance records: add, update, delete, fetch one, page through
 * the caller's own or a given creator's records, and exchange gold. Each method returns an unsent
 * Call for the caller to execute or enqueue.
 */
package com.cylero.api;

import android.support.annotation.NonNull;

import com.cylero.models.BaseResponse;
import com.cylero.models.GetBalanceDetailResponse;
import com.cylero.models.ListBalanceResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BalanceService {

    @FormUrlEncoded
    @POST("api/v0/balance/add")
    Call<BaseResponse.Builder> addBalance(@Field("money") int money, @Field("describe") @NonNull String describe);

    @FormUrlEncoded
    @POST("api/v0/balance/update")
    Call<BaseResponse.Builder> updateBalance(@Field("money") int money, @Field("describe") String describe,
                                             @Field("balance_id") long id);

    @FormUrlEncoded
    @POST("api/v0/balance/delete")
    Call<BaseResponse.Builder> deleteBalance(@Field("balance_id") long id);

    @GET("api/v0/balance/detail")
    Call<GetBalanceDetailResponse.Builder> getBalanceDetail(@Query("balance_id") long id);

    @GET("api/v0/balance/list/self")
    Call<ListBalanceResponse.Builder> listMyBalance(@Query("page") int page);

    /**
     * Both creator_id and page go into the query string of the same GET.
     */
    @GET("api/v0/balance/list/child")
    Call<ListBalanceResponse.Builder> listChildBalance(@Query("creator_id") long id, @Query("page") int page);

    @FormUrlEncoded
    @POST("api/v0/balance/exchange")
    Call<BaseResponse.Builder> withdraw(@Field("gold") int gold);

}
