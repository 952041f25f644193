/*
 * Shows a paged list of tasks filtered by a completed flag and, for a parent, by a child id, all
 * taken from the intent. The first items come from the intent; pull-to-refresh reloads page 0 and
 * load-more asks for the next page through fetchTasks, which replaces or appends the adapter's
 * contents and records the page only on success. A tap opens the detail screen, and a long press
 * asks to confirm deletion; a successful delete refetches page 0. Every fetch outcome runs the
 * given callback on the UI thread so the refresh or load-more indicator is always ended.
 */
package com.cylero;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cylero.adapters.MyRecyclerViewAdapter;
import com.cylero.adapters.TaskListAdapter;
import com.cylero.api.TaskService;
import com.cylero.misc.BuilderDataError;
import com.cylero.misc.TimberHelper;
import com.cylero.misc.Utils;
import com.cylero.models.BaseResponse;
import com.cylero.models.ListTasksResponse;
import com.cylero.models.Task;
import com.cylero.views.DividerItemDecoration;
import com.cylero.views.MyToolbar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TaskListActivity extends AppCompatActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

	private TaskListAdapter adapter = null;

	/**
	 * Intent extra keys that callers must use when starting this screen.
	 */
	public final static String COMPLETED_FIELD = "completed";
	public final static String CHILD_ID_FIELD = "child_id";
	public final static String TASKS_FIELD = "tasks";

	private boolean completed = false;
	/**
	 * Stays null for a non-parent, who lists their own tasks without a child filter.
	 */
	private Long childId = null;

	@BindView(R.id.refresh_layout) BGARefreshLayout refreshLayout;
	@BindView(R.id.task_list_view) RecyclerView taskListView;

	/**
	 * Index of the last page merged into the adapter; load-more asks for page + 1, and because
	 * this changes only on success, a failed load retries the same page.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_list);
		Intent intent = getIntent();
		// The completed flag is required, so a caller that omits it fails at once instead of
		// silently listing incomplete tasks.
		if (!intent.hasExtra(COMPLETED_FIELD)) {
			throw new AssertionError();
		}
		this.completed = intent.getBooleanExtra(COMPLETED_FIELD, this.completed);
		// 0 is the default that stands for an absent id. A parent must supply a non-zero id, while
		// for anyone else 0 is turned into null.
		this.childId = intent.getLongExtra(CHILD_ID_FIELD, 0);
		if (this.childId == 0) {
			if (Config.isParent) {
				throw new AssertionError();
			}
			this.childId = null;
		}
		ArrayList<Task> taskArrayList = intent.getParcelableArrayListExtra(TASKS_FIELD);
		ButterKnife.bind(this);
		MyToolbar toolbar = ButterKnife.findById(this, R.id.toolbar);
		toolbar.setOnBackButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Looks up the same view the bound refreshLayout field holds, so the delegate and the
		// delete path work on one layout.
		final BGARefreshLayout refreshLayout = ButterKnife.findById(this, R.id.refresh_layout);
		refreshLayout.setDelegate(this);
		BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
		refreshLayout.setRefreshViewHolder(refreshViewHolder);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
		this.taskListView.setLayoutManager(layoutManager);

		DividerItemDecoration itemDecoration = new DividerItemDecoration(this);
		this.taskListView.addItemDecoration(itemDecoration);

		this.adapter = new TaskListAdapter(taskArrayList, new MyRecyclerViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// getModel may return null for the position, in which case the tap is ignored.
				final Task task = adapter.getModel(position);
				if (task != null) {
					startTaskDetailActivity(task);
				}
			}

			@Override
			public void onItemLongClick(int position) {
				final Task task = adapter.getModel(position);
				if (task != null) {
					confirmDeleteTask(task);
				}
			}
		});
		this.taskListView.setAdapter(this.adapter);
	}

	private void startTaskDetailActivity(@NonNull Task task) {
		Intent intent = new Intent(this, TaskDetailActivity.class);
		intent.putExtra("task", task);
		startActivity(intent);
	}

	private void confirmDeleteTask(@NonNull final Task task) {
		// Deletion only happens after the positive button; the negative button just closes the
		// dialog.
		new MaterialDialog.Builder(this)
				.title(R.string.delete_task)
				.content(R.string.confirm_delete_task)
				.positiveText(R.string.confirm)
				.negativeText(R.string.cancel)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.dismiss();
						deleteTask(task);
					}
				})
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * Errors are reported through Utils like the other requests, and on success the list is
	 * reloaded from page 0.
	 */
	private void deleteTask(@NonNull Task task) {
		Retrofit retrofit = RetrofitManager.getInstance();
		TaskService taskService = retrofit.create(TaskService.class);
		Call<BaseResponse.Builder> call = taskService.deleteTask(task.id);
		call.enqueue(new Callback<BaseResponse.Builder>() {

			@Override
			public void onResponse(Call<BaseResponse.Builder> call, Response<BaseResponse.Builder> response) {
				if (!response.isSuccessful()) {
					Utils.onResponseFailure(TaskListActivity.this, call, response);
					return;
				}
				final BaseResponse.Builder baseResponseBuilder = response.body();
				if (!baseResponseBuilder.isCodeEqualZero()) {
					Utils.onResponseCodeNotEqualZero(TaskListActivity.this, baseResponseBuilder);
					return;
				}
				final BaseResponse baseResponse;
				try {
					baseResponse = baseResponseBuilder.build();
				} catch (BuilderDataError builderDataError) {
					Utils.onResponseDataError(TaskListActivity.this);
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(TaskListActivity.this, baseResponse.msg, Toast.LENGTH_LONG).show();
					}
				});
				// Reloads the first page so the deleted task disappears, then ends the refresh
				// indicator.
				fetchTasks(0, new Runnable() {
					@Override
					public void run() {
						refreshLayout.endRefreshing();
					}
				});
			}

			@Override
			public void onFailure(Call<BaseResponse.Builder> call, Throwable t) {
				Utils.onRequestFailure(TaskListActivity.this, call, t);
			}

		});
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		fetchTasks(0, new Runnable() {
			@Override
			public void run() {
				refreshLayout.endRefreshing();
			}
		});
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Returning true tells the layout a load is under way; endLoadingMore in the callback
		// stops it whatever the outcome.
		fetchTasks(this.page + 1, new Runnable() {
			@Override
			public void run() {
				refreshLayout.endLoadingMore();
			}
		});
		return true;
	}

	private void fetchTasks(final int newPage, @NonNull final Runnable next) {
		Retrofit retrofit = RetrofitManager.getInstance();
		TaskService taskService = retrofit.create(TaskService.class);
		Call<ListTasksResponse.Builder> call;
		// A parent lists the chosen child's tasks and anyone else lists their own; the completed
		// flag goes to the server as 1 or 0.
		if (Config.isParent) {
			call = taskService.listChildTasks(this.childId, this.completed ? 1 : 0, newPage);
		} else {
			call = taskService.listMyTasks(this.completed ? 1 : 0, newPage);
		}
		call.enqueue(new Callback<ListTasksResponse.Builder>() {
			@Override
			public void onResponse(Call<ListTasksResponse.Builder> call, Response<ListTasksResponse.Builder> response) {
				if (!response.isSuccessful()) {
					TimberHelper.logHttpResponseFailure(call, response);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							next.run();
							Utils.showNetworkAnomalyToast(TaskListActivity.this);
						}
					});
					return;
				}
				final ListTasksResponse.Builder listTasksResponseBuilder = response.body();
				if (!listTasksResponseBuilder.isCodeEqualZero()) {
					// The indicator is ended before the error is reported, so it never stays
					// spinning on a rejected request.
					runOnUiThread(next);
					Utils.onResponseCodeNotEqualZero(TaskListActivity.this, listTasksResponseBuilder);
					return;
				}
				final ListTasksResponse listTasksResponse;
				try {
					listTasksResponse = listTasksResponseBuilder.build();
				} catch (BuilderDataError builderDataError) {
					runOnUiThread(next);
					Utils.onResponseDataError(TaskListActivity.this);
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						next.run();
						// Page 0 replaces the whole list, which is how refresh and post-delete
						// reloads drop stale rows; a later page is appended. Example: after pages
						// 0 to 2 are shown, load-more asks for 3 and on success page becomes 3,
						// while a refresh sets it back to 0.
						if (newPage == 0) {
							// Copies the response data into a fresh list before handing it to the
							// adapter.
							ArrayList<Task> taskArrayList = new ArrayList<Task>(listTasksResponse.data);
							adapter.setModelArrayList(taskArrayList);
							adapter.notifyDataSetChanged();
							page = 0;
						} else {
							adapter.addModels(listTasksResponse.data);
							adapter.notifyDataSetChanged();
							page = newPage;
						}
					}
				});
			}

			@Override
			public void onFailure(Call<ListTasksResponse.Builder> call, Throwable t) {
				TimberHelper.logHttpRequestFailure(call, t);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						next.run();
						Utils.showNetworkAnomalyToast(TaskListActivity.this);
					}
				});
			}
		});
	}
}
