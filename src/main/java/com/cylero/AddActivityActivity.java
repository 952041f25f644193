/*
 * A form for publishing a new activity, with a title, content, an address picked on MapActivity,
 * and a date and time chosen from picker dialogs. The address button launches MapActivity for a
 * result and passes back any coordinates chosen earlier. onActivityResult stores latitudeE6 and
 * longitudeE6 and shows the returned address. Submit checks the fields in order and stops at the
 * first missing one with a toast. It then joins the date and time and posts everything through
 * ActivityService.addActivity; on success it shows the server message and finishes.
 */
package com.cylero;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylero.api.ActivityService;
import com.cylero.misc.BuilderDataError;
import com.cylero.misc.DialogUtils;
import com.cylero.misc.Utils;
import com.cylero.models.BaseResponse;
import com.cylero.validators.StringValidator;
import com.cylero.views.MyToolbar;
import com.cylero.views.PickerButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class AddActivityActivity extends AppCompatActivity {

    /**
     * Marks the MapActivity request so onActivityResult accepts only that result.
     */
    private static final int SELECT_ADDRESS_REQUEST_CODE = 1;

    @BindView(R.id.activity_address_picker_button)
    PickerButton activityAddressPickerButton;

    /**
     * Null means no location has been picked yet. Submit refuses to send while either coordinate
     * is null.
     */
    private Long latitudeE6 = null;

    private Long longitudeE6 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_update_activity);

        Timber.tag(AddActivityActivity.class.getName());

        ButterKnife.bind(this);

        MyToolbar toolbar = ButterKnife.findById(this, R.id.toolbar);
        toolbar.setTitle(getString(R.string.publish_activity));
        toolbar.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final EditText activityTitleEditBox = ButterKnife.findById(this, R.id.activity_title_edit_text);

        final EditText activityContentEditBox = ButterKnife.findById(this, R.id.activity_content_edit_text);

        activityAddressPickerButton.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddActivityActivity.this, MapActivity.class);
                // Coordinates are passed only when both are set, so MapActivity can start from the
                // previous pick.
                if (latitudeE6 != null && longitudeE6 != null) {
                    intent.putExtra("latitudeE6", latitudeE6);
                    intent.putExtra("longitudeE6", longitudeE6);
                }
                startActivityForResult(intent, SELECT_ADDRESS_REQUEST_CODE);
            }
        });

        final PickerButton activityDatePickerButton = ButterKnife.findById(this, R.id.activity_date_picker_button);
        activityDatePickerButton.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showDatePickerDialog(AddActivityActivity.this, activityDatePickerButton, null);
            }
        });

        final PickerButton activityTimePickerButton = ButterKnife.findById(this, R.id.activity_time_picker_button);
        activityTimePickerButton.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showTimePickerDialog(AddActivityActivity.this, activityTimePickerButton);
            }
        });

        Button submitButton = ButterKnife.findById(this, R.id.submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is android.app.Activity, the screen itself, not the com.cylero.models.Activity
                // model used elsewhere.
                final Activity activity = AddActivityActivity.this;

                // Checks run in order: title, content, address, date, time. The first empty one
                // shows its toast and returns, so nothing is sent.
                String activityTitle = activityTitleEditBox.getText().toString();
                if (StringValidator.isEmpty(activityTitle)) {
                    Toast.makeText(activity, R.string.please_input_activity_title, Toast.LENGTH_LONG).show();
                    return;
                }

                String activityContent = activityContentEditBox.getText().toString();
                if (StringValidator.isEmpty(activityContent)) {
                    Toast.makeText(activity, R.string.please_input_activity_content, Toast.LENGTH_LONG).show();
                    return;
                }

                // second holds the address text that onActivityResult stored as both halves of the
                // selection pair.
                String activityAddress = activityAddressPickerButton.getSelection().second;
                // The address counts as chosen only when the text and both coordinates are
                // present. Text alone is not enough.
                if (StringValidator.isEmpty(activityAddress)
                        || latitudeE6 == null || longitudeE6 == null) {
                    Toast.makeText(activity, R.string.please_select_activity_address, Toast.LENGTH_LONG).show();
                    return;
                }

                String activityDate = activityDatePickerButton.getSelection().second;
                if (StringValidator.isEmpty(activityDate)) {
                    Toast.makeText(activity, R.string.please_select_activity_date, Toast.LENGTH_LONG).show();
                    return;
                }

                String activityTime = activityTimePickerButton.getSelection().second;
                if (StringValidator.isEmpty(activityTime)) {
                    Toast.makeText(activity, R.string.please_select_activity_time, Toast.LENGTH_LONG).show();
                    return;
                }

                // A date string D and a time string T, as the pickers produced them, are sent as
                // "D T".
                String activityDatetime = activityDate + " " + activityTime;

                Retrofit retrofit = RetrofitManager.getInstance();
                ActivityService service = retrofit.create(ActivityService.class);
                // latitudeE6 and longitudeE6 are non-null here because of the address check above.
                Call<BaseResponse.Builder> call = service.addActivity(
                        activityTitle,
                        activityContent,
                        activityDatetime,
                        activityAddress,
                        latitudeE6,
                        longitudeE6
                );

                // HTTP errors, network failures, nonzero server codes and unbuildable bodies each
                // go to their Utils handler, and the form stays open.
                call.enqueue(new Callback<BaseResponse.Builder>() {
                    @Override
                    public void onResponse(Call<BaseResponse.Builder> call, Response<BaseResponse.Builder> response) {
                        if (!response.isSuccessful()) {
                            Utils.onResponseFailure(activity, call, response);
                        } else {
                            BaseResponse.Builder builder = response.body();
                            if (!builder.isCodeEqualZero()) {
                                Utils.onResponseCodeNotEqualZero(activity, builder);
                            } else {
                                final BaseResponse baseResponse;
                                try {
                                    baseResponse = builder.build();
                                } catch (BuilderDataError e) {
                                    Utils.onResponseDataError(activity);
                                    return;
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity,
                                                baseResponse.msg,
                                                Toast.LENGTH_LONG).show();

                                        // The screen closes only after the server accepted the
                                        // activity and its message was shown.
                                        finish();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse.Builder> call, Throwable t) {
                        Utils.onRequestFailure(activity, call, t);
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SELECT_ADDRESS_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // All three extras are required. A partial or cancelled result leaves any earlier
                // address and coordinates unchanged.
                if (data != null
                        && data.hasExtra("latitudeE6")
                        && data.hasExtra("longitudeE6")
                        && data.hasExtra("address")) {

                    // The default 0 is never used, because hasExtra was checked above.
                    latitudeE6 = data.getLongExtra("latitudeE6", 0);
                    longitudeE6 = data.getLongExtra("longitudeE6", 0);

                    String address = data.getStringExtra("address");
                    // The address fills both halves of the pair; submit reads second.
                    activityAddressPickerButton.setSelection(Pair.create(address, address));
                }
            }
        }
    }
}
