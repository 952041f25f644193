/*
 * Declares one Retrofit form POST that sets a new password for a mobile number. It sends the same
 * five field names as registration but to the password reset endpoint.
 */
package com.cylero.api;

import com.cylero.models.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ResetPasswordService {

    @FormUrlEncoded
    @POST("api/v0/password/reset/code")
    Call<BaseResponse.Builder> resetPassword(@Field("mobile_number") String mobileNumber, @Field("password") String password,
                                             @Field("password_confirmation") String passwordConfirmation,
                                             @Field("code") String code, @Field("platform") String platform);

}
