/*
 * Registration screen built on RegisterOrResetPasswordActivity. It supplies the toolbar title and
 * a request that sends the mobile number, both passwords and the verification code to the register
 * endpoint.
 */
package com.cylero;

import android.support.annotation.NonNull;

import com.cylero.api.RegisterService;
import com.cylero.models.BaseResponse;

import retrofit2.Call;
import retrofit2.Retrofit;

public class RegisterActivity extends RegisterOrResetPasswordActivity {
    @Override
    protected String getToolbarTitle() {
        return getString(R.string.register_account);
    }

    @Override
    protected Call<BaseResponse.Builder> getCall(@NonNull String mobileNumber,
                                                 @NonNull String password,
                                                 @NonNull String passwordConfirmation,
                                                 @NonNull String verificationCode) {
        // Builds the call without enqueuing it, leaving running it to the caller.
        Retrofit retrofit = RetrofitManager.getInstance();
        RegisterService service = retrofit.create(RegisterService.class);
        return service.register(mobileNumber, password, passwordConfirmation, verificationCode, "android");
    }
}
