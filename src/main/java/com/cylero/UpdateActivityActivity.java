/*
 * Edits an existing activity passed in the launching intent under "activity". The form is
 * prefilled from it, the address is picked again through MapActivity, and the submit button
 * validates the fields and sends them with the activity's id through
 * ActivityService.updateActivity. The latitudeE6 and longitudeE6 fields are shared by the map
 * result handler, which overwrites them, and the submit handler, which will not send until both
 * are set. On a successful reply whose code is zero and whose body builds, the screen returns
 * RESULT_OK with the activity id and closes.
 */
package com.cylero;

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
import com.cylero.models.Activity;
import com.cylero.models.BaseResponse;
import com.cylero.validators.StringValidator;
import com.cylero.views.MyToolbar;
import com.cylero.views.PickerButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class UpdateActivityActivity extends AppCompatActivity {
    /**
     * Request code that ties the MapActivity launch to its result in onActivityResult; results
     * carrying any other code are ignored there.
     */
    private static final int SELECT_ADDRESS_REQUEST_CODE = 1;

    /**
     * Bound by ButterKnife.bind in onCreate. It is a field because onActivityResult also writes to
     * it, while the other pickers are locals inside onCreate.
     */
    @BindView(R.id.activity_address_picker_button)
    PickerButton activityAddressPickerButton;

    /**
     * Stays null until coordinates come from the passed activity or from the map picker; submit
     * sends a request only when both are non-null.
     */
    private Long latitudeE6 = null;
    private Long longitudeE6 = null;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_add_or_update_activity );
        Timber.tag( AddActivityActivity.class.getName() );

        // The screen cannot work without the activity to edit, so a missing extra fails at once
        // instead of leaving the fields blank.
        final Activity activity = getIntent().getParcelableExtra( "activity" );
        if ( activity == null ) {
            throw new AssertionError();
        }

        // Coordinates are copied only as a pair. If either one is missing, both stay null, and the
        // user must pick an address on the map before submitting even though the address text is
        // preset.
        if ( activity.latitudeE6 != null && activity.longitudeE6 != null ) {
            latitudeE6 = activity.latitudeE6;
            longitudeE6 = activity.longitudeE6;
        }

        // Must run after setContentView so that activityAddressPickerButton is found in the
        // inflated layout.
        ButterKnife.bind( this );
        MyToolbar toolbar = ButterKnife.findById( this, R.id.toolbar );
        toolbar.setTitle( getString( R.string.publish_activity ) );
        toolbar.setOnBackButtonClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                finish();
            }
        } );

        final EditText activityTitleEditBox = ButterKnife.findById( this, R.id.activity_title_edit_text );
        activityTitleEditBox.setText( activity.title );

        final EditText activityContentEditBox = ButterKnife.findById( this, R.id.activity_content_edit_text );
        activityContentEditBox.setText( activity.content );

        // The submit handler reads the second element of the selection, so both halves carry the
        // same address text.
        activityAddressPickerButton.setSelection( Pair.create( activity.address, activity.address ) );
        activityAddressPickerButton.setOnButtonClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent( UpdateActivityActivity.this, MapActivity.class );
                // Current coordinates are passed only when both are known, so the map can open at
                // them; otherwise the map gets no starting point.
                if ( latitudeE6 != null && longitudeE6 != null ) {
                    intent.putExtra( "latitudeE6", latitudeE6 );
                    intent.putExtra( "longitudeE6", longitudeE6 );
                }

                startActivityForResult( intent, SELECT_ADDRESS_REQUEST_CODE );
            }
        } );

        // Splitting on a single space puts the part before it on the date button and the part
        // after it on the time button. A value with no space presets only the date button, and the
        // time must be picked again.
        String[] datetimeArray = activity.datetime.split( " " );

        final PickerButton activityDatePickerButton = ButterKnife.findById( this, R.id.activity_date_picker_button );
        if ( datetimeArray.length > 0 ) {
            activityDatePickerButton.setSelection( Pair.create( datetimeArray[ 0 ], datetimeArray[ 0 ] ) );
        }
        activityDatePickerButton.setOnButtonClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                DialogUtils.showDatePickerDialog( UpdateActivityActivity.this, activityDatePickerButton, null );
            }
        } );
        final PickerButton activityTimePickerButton = ButterKnife.findById( this, R.id.activity_time_picker_button );
        if ( datetimeArray.length > 1 ) {
            activityTimePickerButton.setSelection( Pair.create( datetimeArray[ 1 ], datetimeArray[ 1 ] ) );
        }
        activityTimePickerButton.setOnButtonClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                DialogUtils.showTimePickerDialog( UpdateActivityActivity.this, activityTimePickerButton );
            }
        } );

        Button submitButton = ButterKnife.findById( this, R.id.submit_button );
        submitButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Typed as the framework Activity because the imported model class named Activity
                // shadows that name in this file.
                final android.app.Activity updateActivityActivity = UpdateActivityActivity.this;

                // Checks run in the order title, content, address, date, time; the first one that
                // fails shows its message and returns before any request is made.
                final String title = activityTitleEditBox.getText().toString();
                if ( StringValidator.isEmpty( title ) ) {
                    Toast.makeText( updateActivityActivity, R.string.please_input_activity_title, Toast.LENGTH_LONG ).show();
                    return;
                }

                final String content = activityContentEditBox.getText().toString();
                if ( StringValidator.isEmpty( content ) ) {
                    Toast.makeText( updateActivityActivity, R.string.please_input_activity_content, Toast.LENGTH_LONG ).show();
                    return;
                }

                String address = activityAddressPickerButton.getSelection().second;
                // An address string alone is not enough: both coordinates must also be set, either
                // from the original activity or from a map result.
                if ( StringValidator.isEmpty( address ) || latitudeE6 == null || longitudeE6 == null ) {
                    Toast.makeText( updateActivityActivity, R.string.please_select_activity_address, Toast.LENGTH_LONG ).show();
                    return;
                }
                final Long latitudeE6 = UpdateActivityActivity.this.latitudeE6;
                final Long longitudeE6 = UpdateActivityActivity.this.longitudeE6;

                String date = activityDatePickerButton.getSelection().second;
                if ( StringValidator.isEmpty( date ) ) {
                    Toast.makeText( updateActivityActivity, R.string.please_select_activity_date, Toast.LENGTH_LONG ).show();
                    return;
                }
                String time = activityTimePickerButton.getSelection().second;
                if ( StringValidator.isEmpty( time ) ) {
                    Toast.makeText( updateActivityActivity, R.string.please_select_activity_time, Toast.LENGTH_LONG ).show();
                    return;
                }

                // Date and time are joined with one space, the same separator used above to split
                // the stored value.
                final String datetime = date + " " + time;

                Retrofit retrofit = RetrofitManager.getInstance();
                ActivityService activityService = retrofit.create( ActivityService.class );

                // The id comes from the activity passed in, so the update targets that record
                // whatever the form now holds.
                Call<BaseResponse.Builder> call = activityService.updateActivity( title, content, datetime,
                        address, latitudeE6, longitudeE6, activity.id );
                call.enqueue( new Callback<BaseResponse.Builder>() {
                    @Override
                    public void onResponse( Call<BaseResponse.Builder> call, Response<BaseResponse.Builder> response ) {
                        // Failures are handled in three steps: a non-success HTTP status, then a
                        // reply code other than zero, then a body that fails to build. Each step
                        // hands off to a Utils helper and returns without closing the screen.
                        if ( !response.isSuccessful() ) {
                            Utils.onResponseFailure( updateActivityActivity, call, response );
                            return;
                        }
                        final BaseResponse.Builder baseResponseBuilder = response.body();
                        if ( !baseResponseBuilder.isCodeEqualZero() ) {
                            Utils.onResponseCodeNotEqualZero( updateActivityActivity, baseResponseBuilder );
                            return;
                        }

                        final BaseResponse baseResponse;
                        try {
                            baseResponse = baseResponseBuilder.build();
                        } catch ( BuilderDataError e ) {
                            Utils.onResponseDataError( updateActivityActivity );
                            return;
                        }

                        // Toast, setResult and finish touch the UI, so they are posted to the UI
                        // thread.
                        runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText( updateActivityActivity, baseResponse.msg, Toast.LENGTH_LONG ).show();
                                Intent intent = new Intent();
                                // Only the id is returned to the caller, with none of the edited
                                // fields.
                                intent.putExtra( "activity_id", activity.id );
                                setResult( RESULT_OK, intent );
                                finish();
                            }
                        } );
                    }

                    @Override
                    public void onFailure( Call<BaseResponse.Builder> call, Throwable t ) {
                        Utils.onRequestFailure( updateActivityActivity, call, t );
                    }
                } );
            }
        } );
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );

        // Results from other requests and cancelled picks leave the current address and
        // coordinates unchanged.
        if ( requestCode == SELECT_ADDRESS_REQUEST_CODE && resultCode == RESULT_OK ) {
            // All three extras are required; a partial result is dropped so the address text and
            // the coordinates never go out of step.
            if ( data == null || !data.hasExtra( "latitudeE6" ) || !data.hasExtra( "longitudeE6" ) || !data.hasExtra( "address" ) ) {
                return;
            }

            latitudeE6 = data.getLongExtra( "latitudeE6", 0 );
            longitudeE6 = data.getLongExtra( "longitudeE6", 0 );
            String address = data.getStringExtra( "address" );
            activityAddressPickerButton.setSelection( Pair.create( address, address ) );
        }
    }
}
