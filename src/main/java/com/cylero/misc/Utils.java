/*
 * Reports failed Retrofit calls to the user. Request failures and unsuccessful HTTP responses are
 * logged through TimberHelper and then shown as a network-anomaly toast; a response whose builder
 * carries a nonzero code either shows the server message or, for code 2, ends the session and
 * opens LoginActivity; a data error shows the network toast. Every toast and activity change is
 * posted with runOnUiThread and is skipped when the activity is null, while logging still happens.
 */
package com.cylero.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.cylero.Config;
import com.cylero.LoginActivity;
import com.cylero.R;
import com.cylero.models.BaseResponse;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Utility methods related to Activity.
 */
public class Utils {
    public static void showNetworkAnomalyToast(Context context) {
        Toast.makeText(context, R.string.network_anomaly_please_try_again_later, Toast.LENGTH_LONG).show();
    }

    public static void onRequestFailure(@Nullable final Activity activity,
                                        Call<? extends BaseResponse.Builder> call,
                                        Throwable t) {
        TimberHelper.logHttpRequestFailure(call, t);
        // With a null activity the failure is only logged and nothing is shown.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNetworkAnomalyToast(activity);
                }
            });
        }

    }

    public static void onResponseFailure(@Nullable final Activity activity,
                                         Call<? extends BaseResponse.Builder> call,
                                         Response<? extends BaseResponse.Builder> response) {
        TimberHelper.logHttpResponseFailure(call, response);
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNetworkAnomalyToast(activity);
                }
            });
        }
    }

    public static void onResponseCodeNotEqualZero(@Nullable final Activity activity,
                                                  final BaseResponse.Builder baseResponseBuilder) {
        if (activity != null) {
            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Integer code = baseResponseBuilder.getCode();
                            // Code 2: the user has to log in again.
                            if (code != null && code == 2) {
                                // The application context is used because the activity is finished
                                // before the login screen starts, and starting an activity from a
                                // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                                Context context = activity.getApplicationContext();
                                Toast.makeText(context, R.string.please_login_again, Toast.LENGTH_LONG).show();
                                // The session is cleared before the login screen is started.
                                Utils.clearSession(context);
                                activity.finish();
                                Intent intent = new Intent(context, LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {
                                // Any other code, including a null one, shows the message the
                                // server sent in the builder.
                                Toast.makeText(activity, baseResponseBuilder.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
            );
        }
    }

    public static void onResponseDataError(@Nullable final Activity activity) {
        if (activity != null) {
            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, R.string.network_anomaly_please_try_again_later, Toast.LENGTH_LONG).show();
                        }
                    }
            );
        }
    }

    /**
     * Clear local user session.
     *
     * @param context Context to be used to operate the SharedPreferences.
     */
    public static void clearSession(@NonNull Context context) {
        // Clears both the in-memory Config fields and the same three keys in the default
        // SharedPreferences; apply() writes asynchronously, so the in-memory values become null at
        // once while the stored keys are removed afterwards.
        Config.user = null;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("token");
        editor.remove("is_parent");
        editor.remove("user_id");
        editor.apply();
        Config.token = null;
        Config.isParent = null;
        Config.userId = null;
    }
}
