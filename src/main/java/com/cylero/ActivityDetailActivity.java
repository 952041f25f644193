/*
 * Shows one activity model passed in the launching intent under "activity". It lets someone other
 * than the creator sign up for it, and lets the creator open UpdateActivityActivity. onCreate
 * reads the model, wires the toolbar and sign-up button, and then init copies the model's fields
 * into the views. The activity field is the shared state that init reads. When the edit screen
 * returns RESULT_OK with a nonzero "activity_id", fetchActivityDetail reloads the model from the
 * server and runs init again on the UI thread.
 */
package com.cylero;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cylero.api.ActivityService;
import com.cylero.misc.DialogUtils;
import com.cylero.misc.SimpleCallback;
import com.cylero.models.Activity;
import com.cylero.models.BaseResponse;
import com.cylero.models.GetActivityDetailResponse;
import com.cylero.validators.StringValidator;
import com.cylero.views.MyToolbar;

import retrofit2.Call;
import retrofit2.Retrofit;

import timber.log.Timber;

public class ActivityDetailActivity extends AppCompatActivity {

    /**
     * Marks the edit screen's request so onActivityResult reloads only for that result.
     */
    private static final int UPDATE_ACTIVITY_REQUEST_CODE = 1;

    @BindView(R.id.activity_title_text_view)
    TextView titleTextView;

    @BindView(R.id.activity_content_text_view)
    TextView contentTextView;

    @BindView(R.id.activity_created_at_text_view)
    TextView createdAtTextView;

    @BindView(R.id.activity_sign_up_number_text_view)
    TextView signUpNumberTextView;

    @BindView(R.id.activity_datetime_text_view)
    TextView datetimeTextView;

    @BindView(R.id.activity_creator_name_text_view)
    TextView creatorNameTextView;

    @BindView(R.id.sign_up_button)
    Button signUpButton;

    /**
     * The model currently shown. fetchActivityDetail replaces it after an edit, so init reads this
     * field rather than a captured copy.
     */
    private com.cylero.models.Activity
            activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_detail);

        Timber.tag(ActivityDetailActivity.class.getName());

        // Every later step dereferences the model, so a launch without the extra fails at once
        // with AssertionError.
        activity = getIntent().getParcelableExtra("activity");
        if (activity == null) {
            throw new AssertionError();
        }

        // Binding must come before the listener setup and init below, because both use the bound
        // views.
        ButterKnife.bind(this);

        MyToolbar toolbar = ButterKnife.findById(this, R.id.toolbar);
        toolbar.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only the creator gets the modify button. init hides the sign-up button for the same
        // condition, so exactly one of the two is offered.
        if (activity.creatorId == Config.userId) {
            toolbar.setRightButtonText(R.string.modify);
            toolbar.setOnRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startUpdateActivityActivity();
                }
            });
        }

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the id that init stored on the button, so the id is read from the
                // view at click time.
                long activityId = (long) v.getTag();
                signUp(activityId);
            }
        });

        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == UPDATE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // A missing extra yields the default 0, which is treated as no id, so no reload
                // happens.
                long activityId = data.getLongExtra("activity_id", 0);
                if (activityId != 0) {
                    fetchActivityDetail(activityId);
                }
            }
        }
    }

    private void init() {
        titleTextView.setText(activity.title);
        createdAtTextView.setText(activity.createdAt);
        contentTextView.setText(activity.content);
        signUpNumberTextView.setText(String.valueOf(activity.signUpNum));
        datetimeTextView.setText(activity.datetime);
        // Prefers username and falls back to name when username is empty.
        creatorNameTextView.setText(
                StringValidator.isEmpty(activity.username) ? activity.name : activity.username
        );

        // Stores the id on the button for the click handler; init refreshes it whenever the model
        // is replaced.
        signUpButton.setTag(activity.id);
        signUpButton.setVisibility(activity.creatorId != Config.userId ? View.VISIBLE : View.GONE);
    }

    private void startUpdateActivityActivity() {
        Intent intent = new Intent(this, UpdateActivityActivity.class);
        intent.putExtra("activity", activity);
        startActivityForResult(intent, UPDATE_ACTIVITY_REQUEST_CODE);
    }

    private void fetchActivityDetail(long activityId) {
        final MaterialDialog
                loadingDialog = DialogUtils.showLoadingDialog(this);

        Retrofit retrofit = RetrofitManager.getInstance();
        ActivityService service = retrofit.create(ActivityService.class);

        final Call<GetActivityDetailResponse.Builder> call = service.getActivityDetail(activityId);
        final SimpleCallback.OnSuccess<GetActivityDetailResponse> onSuccess = new SimpleCallback.OnSuccess<GetActivityDetailResponse>() {
            @Override
            public void run(@NonNull final GetActivityDetailResponse response) {
                // The model swap and view updates are posted to the UI thread, whatever thread
                // SimpleCallback calls this from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity = response.data;
                        init();
                    }
                });
            }
        };
        final SimpleCallback<GetActivityDetailResponse, GetActivityDetailResponse.Builder>
                callback = new SimpleCallback<>(this, onSuccess, new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                });
            }
        });

        call.enqueue(callback);
    }

    private void signUp(long activityId) {
        final MaterialDialog
                loadingDialog = DialogUtils.showLoadingDialog(this);

        Retrofit retrofit = RetrofitManager.getInstance();
        ActivityService service = retrofit.create(ActivityService.class);

        final Call<BaseResponse.Builder> call = service.signUp(activityId);
        final SimpleCallback.OnSuccess<BaseResponse> onSuccess = new SimpleCallback.OnSuccess<BaseResponse>() {
            @Override
            public void run(@NonNull final BaseResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ActivityDetailActivity.this,
                                R.string.sign_up_success,
                                Toast.LENGTH_LONG).show();
                        // Hiding the button after success keeps the user from signing up again
                        // from this screen.
                        signUpButton.setVisibility(View.GONE);
                    }
                });
            }
        };
        final SimpleCallback<BaseResponse, BaseResponse.Builder>
                callback = new SimpleCallback<>(this, onSuccess, new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        });

        call.enqueue(callback);
    }
}
