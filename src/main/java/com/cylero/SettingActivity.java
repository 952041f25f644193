/*
 * Settings screen with three actions: open the feedback list, start the reset-password screen for
 * a result, and log out after a confirmation dialog. Logging out shows a loading dialog and
 * enqueues the logout call through SimpleCallback. On success it clears the session, closes this
 * screen and opens login. A successful password reset takes the same session-clearing path through
 * onActivityResult, so the user must log in again. The loadingDialog field is the state shared
 * between the request and its callbacks.
 */
package com.cylero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cylero.api.LoginService;
import com.cylero.misc.DialogUtils;
import com.cylero.misc.SimpleCallback;
import com.cylero.misc.Utils;
import com.cylero.models.BaseResponse;
import com.cylero.views.MyToolbar;

import retrofit2.Call;
import retrofit2.Retrofit;

public class SettingActivity extends AppCompatActivity {

    /**
     * Tags the reset-password request so that onActivityResult ignores results from any other
     * request.
     */
    private static final int RESET_PASSWORD_REQUEST_CODE = 1;

    /**
     * Set while a logout request is in flight; dismissLoadingDialog closes it and resets it to
     * null, so repeated calls do nothing.
     */
    private MaterialDialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        ButterKnife.bind(this);

        MyToolbar toolbar = ButterKnife.findById(this, R.id.toolbar);
        toolbar.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button myFeedbackButton = ButterKnife.findById(this, R.id.my_feedback_button);
        myFeedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, FeedbackListActivity.class);
                startActivity(intent);
            }
        });

        Button resetPasswordButton = ButterKnife.findById(this, R.id.reset_password_button);
        resetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, ResetPasswordActivity.class);
                startActivityForResult(intent, RESET_PASSWORD_REQUEST_CODE);
            }
        });

        Button logoutButton = ButterKnife.findById(this, R.id.logout_button);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null token means no session, so a toast is shown and no logout request is
                // made.
                if (Config.token == null) {
                    Toast.makeText(SettingActivity.this, R.string.not_logged_in, Toast.LENGTH_LONG).show();
                    return;
                }

                confirmLogout();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RESET_PASSWORD_REQUEST_CODE) {
            return;
        }
        // Only RESULT_OK, which the reset screen sets when the server returns code 0, ends the
        // session; a back press returns RESULT_CANCELED and changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        onLogoutSuccess();
        dismissLoadingDialog();
    }

    private void confirmLogout() {
        // The logout request starts only from the positive button; cancel just closes the dialog.
        new MaterialDialog.Builder(this)
                .title(R.string.logout)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        logout();
                    }
                })
                .show();
    }

    private void logout() {
        // The dialog is stored before the request is enqueued, so either callback can close it.
        loadingDialog = DialogUtils.showLoadingDialog(this);

        Retrofit retrofit = RetrofitManager.getInstance();
        LoginService service = retrofit.create(LoginService.class);
        Call<BaseResponse.Builder> call = service.logout();

        // On success the session is cleared and the screen is replaced by login, with both steps
        // run on the UI thread.
        SimpleCallback.OnSuccess<BaseResponse> onSuccess = new SimpleCallback.OnSuccess<BaseResponse>() {
            @Override
            public void run(@NonNull BaseResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLogoutSuccess();
                        dismissLoadingDialog();
                    }
                });
            }
        };

        // Passed to SimpleCallback as its end hook; here it only closes the loading dialog, which
        // is already null after a success.
        Runnable onEnd = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                });
            }
        };

        call.enqueue(new SimpleCallback<>(this, onSuccess, onEnd));
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void onLogoutSuccess() {
        // Clears the stored session, then finishes this screen and starts login from the
        // application context captured before finish.
        Utils.clearSession(this);
        Context context = getApplicationContext();
        finish();
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
    }
}
