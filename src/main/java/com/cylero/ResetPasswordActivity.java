/*
 * Supplies the reset-password title and the reset request that the shared register/reset screen
 * enqueues after its checks pass, built from the shared Retrofit instance.
 */
package com.cylero;

import android.support.annotation.NonNull;

import com.cylero.api.ResetPasswordService;
import com.cylero.models.BaseResponse;

import retrofit2.Call;
import retrofit2.Retrofit;

public class ResetPasswordActivity extends RegisterOrResetPasswordActivity {

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.reset_password);
    }

    @Override
    protected Call<BaseResponse.Builder> getCall(@NonNull String mobileNumber, @NonNull String password, @NonNull String passwordConfirmation, @NonNull String verificationCode) {
        Retrofit retrofit = RetrofitManager.getInstance();
        ResetPasswordService service = retrofit.create(ResetPasswordService.class);
        // The last argument is always the fixed string "android".
        return service.resetPassword(mobileNumber, password, passwordConfirmation, verificationCode, "android");
    }
}
