/*
 * Declares Retrofit endpoints for wish list entries: add one for a user id, edit or delete one by
 * wishlist_id, and page through a given user's wishes or the caller's own.
 */
package com.cylero.api;

import com.cylero.models.BaseResponse;
import com.cylero.models.ListWishesResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface WishService {

    @FormUrlEncoded
    @POST("api/v0/wishlist/add")
    Call<BaseResponse.Builder> addWish(@Field("name") String name, @Field("describe") String describe,
                                       @Field("user_id") long userId);

    /**
     * Takes the entry's wishlist_id rather than the user_id that addWish uses. Name and describe
     * are sent again, and a null one is left out of the form.
     */
    @FormUrlEncoded
    @POST("api/v0/wishlist/update")
    Call<BaseResponse.Builder> updateWish(@Field("name") String name, @Field("describe") String describe,
                                          @Field("wishlist_id") long wishlistId);

    @FormUrlEncoded
    @POST("api/v0/wishlist/delete")
    Call<BaseResponse.Builder> deleteWish(@Field("wishlist_id") long wishlistId);

    @GET("api/v0/wishlist/list/child")
    Call<ListWishesResponse.Builder> listChildWishes(@Query("user_id") long userId, @Query("page") int page);

    @GET("api/v0/wishlist/list/self")
    Call<ListWishesResponse.Builder> listMyWishes(@Query("page") int page);
}
