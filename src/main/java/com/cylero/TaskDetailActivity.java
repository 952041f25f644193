/*
 * Shows one task passed in the intent and lets the current user act on it depending on whether
 * they created the task, are assigned to it, or both. onCreate reads the task, binds the views,
 * wires the toolbar and complete-button handlers, then calls updateView to render the status and
 * button. The creator can open the update screen, whose result comes back through onActivityResult
 * and is written into the task and two text views. The assignee can share the task with the
 * current coordinates, and completing posts to the server and then adjusts the status text and
 * buttons on the UI thread.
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

import com.cylero.api.TaskService;
import com.cylero.misc.BuilderDataError;
import com.cylero.misc.DateUtils;
import com.cylero.misc.Utils;
import com.cylero.models.BaseResponse;
import com.cylero.models.Task;
import com.cylero.views.MyToolbar;

import java.text.ParseException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class TaskDetailActivity extends AppCompatActivity {

	@BindView(R.id.toolbar) MyToolbar toolbar;
	@BindView(R.id.task_type_text_view) TextView taskTypeTextView;
	@BindView(R.id.content_text_view) TextView contentTextView;
	@BindView(R.id.gold_text_view) TextView goldTextView;
	@BindView(R.id.created_at_text_view) TextView createdAtTextView;
	@BindView(R.id.complete_status_text_view) TextView completeStatusTextView;
	@BindView(R.id.complete_button) Button completeButton;

	/**
	 * Tags the update-screen launch so onActivityResult can tell its result apart from others.
	 */
	private final static int START_UPDATE_TASK_ACTIVITY_REQUEST_CODE = 1;

	/**
	 * Set once in onCreate and read by every handler; onActivityResult later overwrites its
	 * content and gold in place.
	 */
	private Task task = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_detail);
		Intent intent = getIntent();
		this.task = intent.getParcelableExtra("task");
		// A missing "task" extra fails at once, before any view is bound, since every handler
		// below dereferences the task.
		if (this.task == null) {
			throw new AssertionError();
		}
		// Must run before the listeners are attached, because the @BindView fields stay null until
		// binding.
		ButterKnife.bind(this);
		this.toolbar.setOnBackButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right button has two roles: the creator check comes first, so a user who is both
		// creator and assignee always gets modify, and a user who is neither gets no action.
		this.toolbar.setOnRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (task.creatorId == Config.userId) {
					startUpdateTaskActivity();
				} else if (task.userId == Config.userId) {
					shareTask(task);
				}
			}
		});
		this.completeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the assignee or creator may trigger the request; whether the button is
				// visible at all is decided in updateView.
				if (task.userId == Config.userId || task.creatorId == Config.userId) {
					completeTask(task);
				}
			}
		});
		if (task.creatorId == Config.userId) {
			this.toolbar.setRightButtonText(getString(R.string.modify));
			// only an incomplete task can be modified
			this.toolbar.setRightButtonVisible(task.state == Task.STATE_INCOMPLETE);
		} else if (task.userId == Config.userId) {  // NOTE: task.creatorId != Config.userId
			this.toolbar.setRightButtonText(getString(R.string.share));
			// updateView runs right after and sets the button's visibility again, so this value
			// does not last.
			this.completeButton.setVisibility(View.VISIBLE);
		}
		updateView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case START_UPDATE_TASK_ACTIVITY_REQUEST_CODE:
				// UPDATE_TASK_SUCCESS_RESULT_CODE means the update screen saved changes; any other
				// result leaves the view as it was. The task keeps the new values, so a later modify
				// starts from them.
				if (resultCode == UpdateTaskActivity.UPDATE_TASK_SUCCESS_RESULT_CODE) {
					// Read as sent by the update screen; if the content extra is absent this
					// becomes null, while gold falls back to the task's current value.
					String content = data.getStringExtra("content");
					int gold = data.getIntExtra("gold", this.task.gold);
					this.task.content = content;
					this.task.gold = gold;
					this.contentTextView.setText(content);
					this.goldTextView.setText(String.valueOf(gold));
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	/**
	 * Derives the status line and complete button from task state, type, completion time and the
	 * user's role. Example: a daily task in the completed state whose completedTime is yesterday
	 * counts as incomplete again, so its assignee sees an enabled Complete button.
	 */
	private void updateView() {
		if (this.task.type == Task.TYPE_DAILY) {
			this.taskTypeTextView.setText(getString(R.string.daily_task));
		} else {
			this.taskTypeTextView.setText(getString(R.string.normal_task));
		}
		this.createdAtTextView.setText(this.task.createdAt);
		this.contentTextView.setText(this.task.content);
		this.goldTextView.setText(String.valueOf(this.task.gold));

		boolean isCompletedTimeBeforeToday;
		// A daily task never completed has no completion time; treating that as before today keeps
		// it incomplete.
		if (this.task.completedTime == null) {
			isCompletedTimeBeforeToday = true;
		} else {
			try {
				isCompletedTimeBeforeToday = DateUtils.isBeforeToday(this.task.completedTime);
			} catch (ParseException e) {
				// An unparseable time blanks only the status and hides the button; type, date,
				// content and gold set above stay shown.
				Timber.e(e);
				this.completeStatusTextView.setText("");
				this.completeButton.setVisibility(View.GONE);
				return;
			}
		}

		// NOTE: pay attention to whether the user is the parent or the child
		if (this.task.state == Task.STATE_INCOMPLETE ||
				(this.task.type == Task.TYPE_DAILY && isCompletedTimeBeforeToday)) {
			// Incomplete state, or a daily task not yet done today: only the assignee may press
			// Complete.
			this.completeStatusTextView.setText(R.string.incomplete);

			if (this.task.userId == Config.userId) {
				this.completeButton.setText(R.string.complete);
				this.completeButton.setEnabled(true);
				this.completeButton.setVisibility(View.VISIBLE);
			} else {
				if (this.task.creatorId == Config.userId) {
					this.completeButton.setVisibility(View.GONE);
				} else {
					this.completeButton.setVisibility(View.GONE);
				}
			}
		} else if (this.task.state == Task.STATE_COMPLETED) {
			// The assignee has finished but the creator has not confirmed; only the creator gets
			// the Confirm button.
			this.completeStatusTextView.setText(R.string.unconfirmed);

			if (this.task.userId == Config.userId) {
				this.completeButton.setVisibility(View.GONE);
			} else {
				if (this.task.creatorId == Config.userId) {
					this.completeButton.setText(R.string.confirm);
					this.completeButton.setEnabled(true);
					this.completeButton.setVisibility(View.VISIBLE);
				} else {
					this.completeButton.setVisibility(View.GONE);
				}
			}
		} else {  // NOTE: the task is completed
			// Any other state value is shown as completed with no action.
			this.completeStatusTextView.setText(R.string.completed);
			this.completeButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the current task, including values from earlier edits; the result returns under
	 * START_UPDATE_TASK_ACTIVITY_REQUEST_CODE.
	 */
	private void startUpdateTaskActivity() {
		Intent intent = new Intent(this, UpdateTaskActivity.class);
		intent.putExtra("task", this.task);
		startActivityForResult(intent, START_UPDATE_TASK_ACTIVITY_REQUEST_CODE);
	}

	/**
	 * Serves both the assignee's Complete and the creator's Confirm through the same server call.
	 * An HTTP failure, a non-zero response code and a body that fails to build are each reported
	 * through Utils and stop before any view changes.
	 */
	private void completeTask(@NonNull final Task task) {
		Retrofit retrofit = RetrofitManager.getInstance();
		TaskService taskService = retrofit.create(TaskService.class);
		Call<BaseResponse.Builder> call = taskService.completeTask(task.id);
		call.enqueue(new Callback<BaseResponse.Builder>() {
			@Override
			public void onResponse(Call<BaseResponse.Builder> call, Response<BaseResponse.Builder> response) {
				if (!response.isSuccessful()) {
					Utils.onResponseFailure(TaskDetailActivity.this, call, response);
					return;
				}
				final BaseResponse.Builder baseResponseBuilder = response.body();
				if (!baseResponseBuilder.isCodeEqualZero()) {
					Utils.onResponseCodeNotEqualZero(TaskDetailActivity.this, baseResponseBuilder);
					return;
				}
				final BaseResponse baseResponse;
				try {
					baseResponse = baseResponseBuilder.build();
				} catch (BuilderDataError builderDataError) {
					Utils.onResponseDataError(TaskDetailActivity.this);
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// For the creator this call is the final confirmation, so the status
						// becomes completed and modify is hidden; for the assignee it waits on the
						// creator and shows unconfirmed.
						if (task.creatorId == Config.userId) {
							toolbar.setRightButtonVisible(false);
							completeStatusTextView.setText(R.string.completed);
						} else {
							completeStatusTextView.setText(R.string.unconfirmed);
						}
						completeButton.setVisibility(View.GONE);
						Toast.makeText(TaskDetailActivity.this, baseResponse.msg, Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void onFailure(Call<BaseResponse.Builder> call, Throwable t) {
				Utils.onRequestFailure(TaskDetailActivity.this, call, t);
			}
		});
	}

	private void shareTask(@NonNull final Task task) {
		// Without a known position no request is sent and the user is only told why.
		if (Config.latitude == null || Config.longitude == null) {
			Toast.makeText(this, R.string.cannot_get_current_position, Toast.LENGTH_LONG).show();
			return;
		}
		// Scales degrees to whole millionths for the request; e.g. 12.5 becomes 12500000, and the
		// cast truncates toward zero.
		final long latitudeE6 = (long) (Config.latitude * 1E6);
		final long longitudeE6 = (long) (Config.longitude * 1E6);

		Retrofit retrofit = RetrofitManager.getInstance();
		TaskService taskService = retrofit.create(TaskService.class);
		Call<BaseResponse.Builder> call = taskService.shareTask(task.id, latitudeE6, longitudeE6);
		call.enqueue(new Callback<BaseResponse.Builder>() {
			@Override
			public void onResponse(Call<BaseResponse.Builder> call, Response<BaseResponse.Builder> response) {
				if (!response.isSuccessful()) {
					Utils.onResponseFailure(TaskDetailActivity.this, call, response);
					return;
				}
				final BaseResponse.Builder baseResponseBuilder = response.body();
				if (!baseResponseBuilder.isCodeEqualZero()) {
					Utils.onResponseCodeNotEqualZero(TaskDetailActivity.this, baseResponseBuilder);
					return;
				}
				final BaseResponse baseResponse;
				try {
					baseResponse = baseResponseBuilder.build();
				} catch (BuilderDataError builderDataError) {
					Utils.onResponseDataError(TaskDetailActivity.this);
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Sharing changes nothing on screen; only the server's message is shown.
						Toast.makeText(TaskDetailActivity.this, baseResponse.msg, Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void onFailure(Call<BaseResponse.Builder> call, Throwable t) {
				Utils.onRequestFailure(TaskDetailActivity.this, call, t);
			}
		});
	}
}
