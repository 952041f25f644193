/*
 * Declares one Retrofit form POST that registers an account. It sends the mobile number, password,
 * password confirmation, a code and a platform string as separate fields.
 */
package com.cylero.api;

import com.cylero.models.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RegisterService {

    @FormUrlEncoded
    @POST("api/v0/register")
    Call<BaseResponse.Builder> register(@Field("mobile_number") String mobileNumber, @Field("password") String password,
                                        @Field("password_confirmation") String passwordConfirmation, @Field("code") String code,
                                        @Field("platform") String platform);

}
