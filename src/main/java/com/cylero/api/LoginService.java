/*
 * Declares Retrofit endpoints to log in by mobile number or by username, each posting the password
 * as a form field and yielding an AuthResponse.Builder. A GET with no parameters logs out.
 */
package com.cylero.api;

import com.cylero.models.AuthResponse;
import com.cylero.models.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface LoginService {

    @FormUrlEncoded
    @POST("api/v0/login/mobile-number")
    Call<AuthResponse.Builder> loginByMobileNumber(@Field("mobile_number") String mobileNumber, @Field("password") String password);

    @FormUrlEncoded
    @POST("api/v0/login/username")
    Call<AuthResponse.Builder> loginByUsername(@Field("username") String username, @Field("password") String password);

    @GET("api/v0/logout")
    Call<BaseResponse.Builder> logout();

}
