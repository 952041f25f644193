/*
 * Shared base for the register and reset-password screens: it asks SMSSDK to text a verification
 * code, validates the form, then enqueues the Retrofit call a subclass builds from the four
 * inputs. SMSSDK outcomes arrive in one event handler registered in onCreate and removed in
 * onDestroy, and every toast it shows is posted with runOnUiThread. Submission checks the mobile
 * number, then the password pair, then a non-empty code, stopping at the first failure. A server
 * reply with code 0 sets RESULT_OK and finishes, which is what a caller that started this screen
 * for a result sees.
 */
package com.cylero;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.cylero.misc.BuilderDataError;
import com.cylero.misc.TimberHelper;
import com.cylero.misc.Utils;
import com.cylero.models.BaseResponse;
import com.cylero.models.SMSSDKMessage;
import com.cylero.validators.StringValidator;
import com.cylero.views.InputBox;
import com.cylero.views.MobileNumberInputBox;
import com.cylero.views.MyToolbar;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Subclasses supply only the toolbar title and the request; layout, the SMS flow and submission
 * are handled here.
 */
public abstract class RegisterOrResetPasswordActivity extends AppCompatActivity {

    private static final String TAG = RegisterOrResetPasswordActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_or_reset_password);

        // Timber.tag applies only to the next log call on this thread, so later logs in the
        // callbacks do not necessarily carry this tag.
        Timber.tag(TAG);
        // SMSSDK keeps this handler until onDestroy unregisters all handlers; it reacts only to
        // completed code requests and to errors, and it ignores submit and country-list events.
        SMSSDK.registerEventHandler(new cn.smssdk.EventHandler() {
            public void afterEvent(int event, int result, Object data) {
                final Activity activity = RegisterOrResetPasswordActivity.this;

                // RESULT_COMPLETE with EVENT_GET_VERIFICATION_CODE means the code was sent, so
                // only a confirmation toast is shown.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    switch (event) {
                        case SMSSDK.EVENT_GET_VERIFICATION_CODE:
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, R.string.verification_code_sent, Toast.LENGTH_LONG).show();
                                }
                            });
                            break;
                        case SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE:
                        case SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES:
                            break;
                        default:
                            Timber.d("Unknown SMSSDK event: %d", event);
                    }
                } else if (result == SMSSDK.RESULT_ERROR) {
                    // On error the payload is cast to Throwable, and its message is parsed as JSON
                    // holding a status and a detail text.
                    Throwable throwable = (Throwable) data;
                    String message = throwable.getMessage();
                    Timber.i("Fetch verification code failed, message: %s", message);

                    // Try to parse the message as JSON
                    final SMSSDKMessage smssdkMessage;
                    try {
                        Moshi moshi = new Moshi.Builder().build();
                        JsonAdapter<SMSSDKMessage.Builder> jsonAdapter = moshi.adapter(SMSSDKMessage.Builder.class);
                        // Malformed JSON throws IOException and ends with a generic failure toast;
                        // JSON the builder rejects throws BuilderDataError and ends with the
                        // network-anomaly toast.
                        SMSSDKMessage.Builder builder = jsonAdapter.fromJson(message);
                        smssdkMessage = builder.build();
                    } catch (IOException e) {
                        Timber.e("Parse SMSSDK message failed, %s", e);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, R.string.fetch_verification_code_failed, Toast.LENGTH_LONG).show();
                            }
                        });
                        return;
                    } catch (BuilderDataError builderDataError) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.showNetworkAnomalyToast(activity);
                            }
                        });
                        return;
                    }

                    Timber.i("SMSSDK message, status: %d, detail: %s", smssdkMessage.status, smssdkMessage.detail);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The service's own detail text becomes the toast.
                            Toast.makeText(activity, smssdkMessage.detail, Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // Any other result code is only logged, with no toast.
                    Timber.i("Fetch verification code failed, %s", data);
                }
            }
        });

        ButterKnife.bind(this);

        MyToolbar toolbar = ButterKnife.findById(this, R.id.toolbar);
        // The title comes from the subclass; the back button finishes without setting a result, so
        // the caller receives RESULT_CANCELED.
        toolbar.setTitle(getToolbarTitle());
        toolbar.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final MobileNumberInputBox mobileNumberInputBox = ButterKnife.findById(this, R.id.mobile_number_input_box);
        // The input box runs this task when a code is requested; the country code is fixed, so
        // only the typed number varies, and the outcome arrives later in the SMSSDK handler above.
        mobileNumberInputBox.setFetchVerificationCodeTask(new Runnable() {
            @Override
            public void run() {
                String mobileNumber = mobileNumberInputBox.getText();
                SMSSDK.getVerificationCode("86", mobileNumber);
            }
        });

        final InputBox passwordInputBox = ButterKnife.findById(this, R.id.password_input_box);

        final InputBox passwordConfirmationInputBox = ButterKnife.findById(this, R.id.password_confirmation_input_box);

        final InputBox verificationCodeInputBox = ButterKnife.findById(this, R.id.verification_code_input_box);

        View submitButton = ButterKnife.findById(this, R.id.submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Activity activity = RegisterOrResetPasswordActivity.this;

                String mobileNumber = mobileNumberInputBox.getText();
                // Each validator returns a pass flag and a string resource id; on failure that id
                // is toasted and submission stops, so later fields are not checked.
                Pair<Boolean, Integer> validateResult = StringValidator.isMobileNumber(mobileNumber);
                if (!validateResult.first) {
                    Toast.makeText(activity, validateResult.second, Toast.LENGTH_LONG).show();
                    return;
                }

                String password = passwordInputBox.getText();
                String passwordConfirmation = passwordConfirmationInputBox.getText();
                // Both password fields go to a single validator, and a failure is handled the same
                // way as the mobile check.
                validateResult = StringValidator.validatePassword(password, passwordConfirmation);
                if (!validateResult.first) {
                    Toast.makeText(activity, validateResult.second, Toast.LENGTH_LONG).show();
                    return;
                }

                String verificationCode = verificationCodeInputBox.getText();
                // Only emptiness is checked locally; whether the code is correct is left to the
                // server call.
                if (StringValidator.isEmpty(verificationCode)) {
                    Toast.makeText(activity, R.string.please_input_verification_code, Toast.LENGTH_LONG).show();
                    return;
                }

                Call<BaseResponse.Builder> call = getCall(mobileNumber, password, passwordConfirmation, verificationCode);

                call.enqueue(new Callback<BaseResponse.Builder>() {
                    @Override
                    public void onResponse(Call<BaseResponse.Builder> call, Response<BaseResponse.Builder> response) {
                        // A non-2xx HTTP status is logged and shown as a network anomaly without
                        // reading the body.
                        if (!response.isSuccessful()) {
                            TimberHelper.logHttpResponseFailure(call, response);
                            Utils.showNetworkAnomalyToast(activity);
                            return;
                        }

                        final BaseResponse baseResponse;
                        try {
                            // The body is a builder; when build() rejects the received data it
                            // throws BuilderDataError, which gets the shared response-data-error
                            // handling.
                            baseResponse = response.body().build();
                        } catch (BuilderDataError builderDataError) {
                            Utils.onResponseDataError(activity);
                            return;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, baseResponse.msg, Toast.LENGTH_LONG).show();

                                // The server message is shown either way; only code 0 counts as
                                // success and sets RESULT_OK and closes the screen, while any
                                // other code keeps the form open for another try.
                                if (baseResponse.code == 0) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<BaseResponse.Builder> call, Throwable t) {
                        // Transport failures such as no connection or a timeout are logged and
                        // shown as a network anomaly.
                        TimberHelper.logHttpRequestFailure(call, t);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.showNetworkAnomalyToast(activity);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // This removes every SMSSDK handler, not only this one, so the handler from onCreate stops
        // receiving events once the activity is gone.
        SMSSDK.unregisterAllEventHandler();
        super.onDestroy();
    }

    protected abstract String getToolbarTitle();

    /**
     * Receives inputs that already passed the local checks; the submit handler enqueues the
     * returned call once.
     */
    protected abstract Call<BaseResponse.Builder> getCall(String mobileNumber, String password, String passwordConfirmation, String verificationCode);
}
