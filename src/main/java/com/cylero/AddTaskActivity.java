/*
 * Publishes a task for one user, whose id comes from the starting intent. A dialog sets the task
 * type, which is stored in the picker button as a pair of label and numeric code. Submit checks
 * the content, then the type, then the gold amount, and calls `TaskService.addTask`. The response
 * passes through the same three checks used elsewhere. Only on full success does the activity set
 * `ADD_TASK_SUCCESS_RESULT_CODE` and finish, so the caller can tell whether a task was created.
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

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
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

public class AddTaskActivity extends AppCompatActivity {
    /**
     * The intent extra key the caller must fill with the target user's id.
     */
    public static final String USER_ID_FIELD = "user_id";

    /**
     * Passed to `setResult` only after a successful publish. Any other exit leaves the default
     * result.
     */
    public static final int ADD_TASK_SUCCESS_RESULT_CODE = 1;

    /**
     * Zero marks "not supplied". It is also the fallback for `getLongExtra`, so a missing extra
     * makes `onCreate` throw.
     */
    private long userId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_or_update_task);

        Intent intent = getIntent();
        userId = intent.getLongExtra(USER_ID_FIELD, userId);
        if (userId == 0) {
            throw new AssertionError();
        }

        ButterKnife.bind(this);

        final MyToolbar toolbar = ButterKnife.findById(this, R.id.toolbar);
        toolbar.setTitle(getString(R.string.publish_task));
        toolbar.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final EditText contentEditBox = ButterKnife.findById(this, R.id.content_edit_text);

        final InputBox goldInputBox = ButterKnife.findById(this, R.id.gold_input_box);

        final PickerButton taskTypePickerButton = ButterKnife.findById(this, R.id.task_type_picker_button);
        taskTypePickerButton.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(AddTaskActivity.this)
                        .title(R.string.please_select_task_type)
                        .items(getString(R.string.daily_task), getString(R.string.normal_task))
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // 1: daily task, 2: normal task
                                int task_type;
                                switch (which) {
                                    case 0:
                                        task_type = Task.TYPE_DAILY;
                                        break;
                                    case 1:
                                        task_type = Task.TYPE_NORMAL;
                                        break;
                                    default:
                                        throw new AssertionError();
                                }

                                // The first element is the label shown on the button. The second
                                // is the type code as a string, which submit parses back with
                                // `toInteger`. For example, picking the daily item stores the
                                // `Task.TYPE_DAILY` value as a string.
                                Pair<String, String> selection = Pair.create(String.valueOf(text), String.valueOf(task_type));
                                taskTypePickerButton.setSelection(selection);
                            }
                        })
                        .show();
            }
        });

        Button submitButton = ButterKnife.findById(this, R.id.submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = AddTaskActivity.this;

                String content;
                String taskTypeText;
                String goldText;
                Integer taskType;
                Integer gold;

                content = contentEditBox.getText().toString();
                if (StringValidator.isEmpty(content)) {
                    Toast.makeText(activity, R.string.please_input_task_content, Toast.LENGTH_LONG).show();
                    return;
                }

                // An unset picker has an empty `second` value and fails here before any parsing is
                // tried.
                taskTypeText = taskTypePickerButton.getSelection().second;
                if (StringValidator.isEmpty(taskTypeText)) {
                    Toast.makeText(activity, R.string.please_select_task_type, Toast.LENGTH_LONG).show();
                    return;
                }
                taskType = StringUtils.toInteger(taskTypeText);
                if (taskType == null) {
                    Toast.makeText(activity, R.string.invalid_task_type, Toast.LENGTH_LONG).show();
                    return;
                }

                goldText = goldInputBox.getText();
                if (StringValidator.isEmpty(goldText)) {
                    Toast.makeText(activity, R.string.please_input_task_gold, Toast.LENGTH_LONG).show();
                    return;
                }
                // Empty and non-numeric gold get different messages: "please input" and "invalid".
                gold = StringUtils.toInteger(goldText);
                if (gold == null) {
                    Toast.makeText(activity, R.string.invalid_gold, Toast.LENGTH_LONG).show();
                    return;
                }

                Retrofit retrofit = RetrofitManager.getInstance();
                TaskService taskService = retrofit.create(TaskService.class);
                // The user id from the intent is sent with every task created from this screen.
                Call<BaseResponse.Builder> call = taskService.addTask(content, taskType, gold, userId);
                call.enqueue(new Callback<BaseResponse.Builder>() {
                    @Override
                    public void onResponse(Call<BaseResponse.Builder> call, Response<BaseResponse.Builder> response) {
                        // An HTTP error, a nonzero response code or data that fails to build is
                        // each handled by its own helper and returns, so no result is set and the
                        // screen stays open.
                        if (!response.isSuccessful()) {
                            Utils.onResponseFailure(activity, call, response);
                            return;
                        }

                        BaseResponse.Builder baseResponseBuilder = response.body();
                        if (!baseResponseBuilder.isCodeEqualZero()) {
                            Utils.onResponseCodeNotEqualZero(activity, baseResponseBuilder);
                            return;
                        }

                        BaseResponse baseResponse;
                        try {
                            baseResponse = baseResponseBuilder.build();
                        } catch (BuilderDataError unused) {
                            Utils.onResponseDataError(activity);
                            return;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, baseResponse.msg, Toast.LENGTH_LONG).show();
                                // The result is set before `finish()`, so it is delivered to the
                                // activity that started this one for a result.
                                setResult(AddTaskActivity.ADD_TASK_SUCCESS_RESULT_CODE);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<BaseResponse.Builder> call, Throwable t) {
                        Utils.onRequestFailure(activity, call, t);
                    }
                });
            }
        });
    }
}
