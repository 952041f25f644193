/*
 * Edits an existing task passed under TASK_FIELD. The content and gold fields are prefilled, the
 * task type is shown but locked, and submit hands the entered text to updateTask along with the
 * task's id. updateTask validates and parses the input and calls TaskService.updateTask. On a
 * successful reply it returns the new content and gold under CONTENT_FIELD and GOLD_FIELD with
 * UPDATE_TASK_SUCCESS_RESULT_CODE.
 */
package com.cylero;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.cylero.api.TaskService;
import com.cylero.misc.BuilderDataError;
import com.cylero.misc.StringUtils;
import com.cylero.misc.Utils;
import com.cylero.models.BaseResponse;
import com.cylero.models.Task;
import com.cylero.validators.StringValidator;
import com.cylero.views.InputBox;
import com.cylero.views.MyToolbar;
import com.cylero.views.PickerButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class UpdateTaskActivity extends AppCompatActivity {
    public static final String TASK_FIELD = "task";
    public static final String CONTENT_FIELD = "content";
    public static final String GOLD_FIELD = "gold";

    /**
     * Equal to 1, which is RESULT_FIRST_USER and not RESULT_OK, so callers must compare against
     * this constant.
     */
    public static final int UPDATE_TASK_SUCCESS_RESULT_CODE = 1;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_add_or_update_task );
        Timber.tag( UpdateTaskActivity.class.getName() );

        // The screen has no use without a task to edit, so a missing extra fails at once.
        final Task task = getIntent().getParcelableExtra( TASK_FIELD );
        if ( task == null ) {
            throw new AssertionError();
        }

        ButterKnife.bind( this );
        MyToolbar toolbar = ButterKnife.findById( this, R.id.toolbar );
        toolbar.setTitle( getString( R.string.update_task ) );
        toolbar.setOnBackButtonClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                finish();
            }
        } );

        final EditText contentEditBox = ButterKnife.findById( this, R.id.content_edit_text );
        contentEditBox.setText( task.content );

        final InputBox goldInputBox = ButterKnife.findById( this, R.id.gold_input_box );
        goldInputBox.setText( String.valueOf( task.gold ) );

        // The first element is the label shown and the second is the type as a string; any type
        // other than TYPE_DAILY is labelled a normal task.
        Pair<String, String> selection;
        if ( task.type == Task.TYPE_DAILY ) {
            selection = Pair.create( getString( R.string.daily_task ), String.valueOf( task.type ) );
        } else {
            selection = Pair.create( getString( R.string.normal_task ), String.valueOf( task.type ) );
        }
        PickerButton taskTypePickerButton = ButterKnife.findById( this, R.id.task_type_picker_button );
        taskTypePickerButton.setSelection( selection );
        // The button is disabled, and the update request carries no type, so the type shown here
        // cannot be changed.
        taskTypePickerButton.setButtonEnabled( false );

        Button submitButton = ButterKnife.findById( this, R.id.submit_button );
        submitButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                String content = contentEditBox.getText().toString();
                String gold = goldInputBox.getText();
                updateTask( content, gold, task.id );
            }
        } );
    }

    /**
     * Validates in the order content present, gold present, gold parses; each failure shows a
     * message and returns before any request is made. content and gold are final because the
     * success handler captures them to return to the caller.
     */
    private void updateTask( @Nullable final String content, @Nullable String goldString, long taskId ) {
        if ( StringValidator.isEmpty( content ) ) {
            Toast.makeText( this, R.string.please_input_task_content, Toast.LENGTH_LONG ).show();
            return;
        }

        if ( StringValidator.isEmpty( goldString ) ) {
            Toast.makeText( this, R.string.please_input_task_gold, Toast.LENGTH_LONG ).show();
            return;
        }
        // A non-empty gold text that does not parse to an integer comes back null and is rejected.
        final Integer gold = StringUtils.toInteger( goldString );
        if ( gold == null ) {
            Toast.makeText( this, R.string.invalid_gold, Toast.LENGTH_LONG ).show();
            return;
        }

        Retrofit retrofit = RetrofitManager.getInstance();
        TaskService taskService = retrofit.create( TaskService.class );

        Call<BaseResponse.Builder> call = taskService.updateTask( content, gold, taskId );
        final Activity updateTaskActivity = this;
        call.enqueue( new Callback<BaseResponse.Builder>() {
            @Override
            public void onResponse( Call<BaseResponse.Builder> call, Response<BaseResponse.Builder> response ) {
                // Errors are handled in order: a non-success HTTP status, then a reply code other
                // than zero, then a body that fails to build. Each goes to a Utils helper and
                // returns, leaving the screen open.
                if ( !response.isSuccessful() ) {
                    Utils.onResponseFailure( updateTaskActivity, call, response );
                    return;
                }
                final BaseResponse.Builder baseResponseBuilder = response.body();
                if ( !baseResponseBuilder.isCodeEqualZero() ) {
                    Utils.onResponseCodeNotEqualZero( updateTaskActivity, baseResponseBuilder );
                    return;
                }

                final BaseResponse baseResponse;
                try {
                    baseResponse = baseResponseBuilder.build();
                } catch ( BuilderDataError e ) {
                    Utils.onResponseDataError( updateTaskActivity );
                    return;
                }

                runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText( updateTaskActivity, baseResponse.msg, Toast.LENGTH_LONG ).show();

                        // The content and gold returned are the values sent in the request, not
                        // values read back from the reply.
                        Intent intent = new Intent();
                        intent.putExtra( CONTENT_FIELD, content );
                        intent.putExtra( GOLD_FIELD, gold );
                        setResult( UPDATE_TASK_SUCCESS_RESULT_CODE, intent );
                        finish();
                    }
                } );
            }

            @Override
            public void onFailure( Call<BaseResponse.Builder> call, Throwable t ) {
                // Failures where no response was received go to Utils.onRequestFailure and leave
                // the screen open.
                Utils.onRequestFailure( updateTaskActivity, call, t );
            }
        } );
    }
}
