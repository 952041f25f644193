/*
 * Shows a child's card and two task widgets, one for tasks in progress and one for completed
 * tasks, each with a view-all button. Each onResume shows a loading dialog and runs blocking
 * requests one after another on a new thread: the user detail first, then the in-progress list,
 * then the completed list. Results are posted to the UI thread, where the task lists are also kept
 * so the view-all buttons can pass them on.
 */
package com.cylero.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cylero.R;
import com.cylero.RetrofitManager;
import com.cylero.TaskListActivity;
import com.cylero.api.TaskService;
import com.cylero.api.UserService;
import com.cylero.misc.BuilderDataError;
import com.cylero.misc.DialogUtils;
import com.cylero.misc.ListUtils;
import com.cylero.misc.Utils;
import com.cylero.models.GetUserDetailResponse;
import com.cylero.models.ListTasksResponse;
import com.cylero.models.Task;
import com.cylero.models.User;
import com.cylero.views.ChildCard;
import com.cylero.views.TaskWidget;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class ChildFragment extends MyFragment {
    @BindView(R.id.child_card) ChildCard childCard;
    @BindView(R.id.task_widget_1) TaskWidget taskWidget1;
    @BindView(R.id.task_widget_2) TaskWidget taskWidget2;

    /**
     * These hold the last fetched lists and stay null until the first successful fetch. The
     * view-all buttons pass them on as the "tasks" extra.
     */
    private ArrayList<Task> tasksInProgress = null;
    private ArrayList<Task> completedTasksRecently = null;

    public static ChildFragment newInstance() {
        return new ChildFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Timber.tag(ChildFragment.class.getName());

        // This method only inflates the layout; the views are bound in onViewCreated.
        return inflater.inflate(R.layout.fragment_child, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Binding here ensures the listeners below and the fetch started in onResume find the
        // widgets already set.
        ButterKnife.bind(this, view);
        taskWidget1.setOnViewAllButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = getContext();
                Intent intent = new Intent(context, TaskListActivity.class);
                // The flag tells TaskListActivity which kind of list it receives; the second
                // widget below sends true together with the completed list.
                intent.putExtra("completed", false);
                intent.putParcelableArrayListExtra("tasks", tasksInProgress);
                context.startActivity(intent);
            }
        });
        taskWidget2.setOnViewAllButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = getContext();
                Intent intent = new Intent(context, TaskListActivity.class);
                intent.putExtra("completed", true);
                intent.putParcelableArrayListExtra("tasks", completedTasksRecently);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, including the user detail.
        fetchUserDetailAndTasksThenUpdateView(true);
    }

    /**
     * The loading dialog is shown on the calling thread before the worker starts. The requests run
     * one after another on the worker because they use the blocking call.execute, which Android
     * does not allow for network on the main thread. The dialog closes only after all of them have
     * returned.
     */
    private void fetchUserDetailAndTasksThenUpdateView(final boolean needFetchUserDetail) {
        final MaterialDialog dialog = DialogUtils.showLoadingDialog(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Nothing is fetched when the fragment has no activity by the time the thread
                // runs; the loading dialog is closed all the same.
                if (activity != null) {
                    if (needFetchUserDetail) {
                        fetchUserDetail();
                    }
                    // The order of these calls fixes which widget gets which list: taskWidget1
                    // gets tasks in progress and taskWidget2 gets completed ones.
                    fetchTasks(taskWidget1, false);
                    fetchTasks(taskWidget2, true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Dialog.dismiss hands itself to the dialog's own thread.
                    dialog.dismiss();
                }
            }
        }).start();
    }

    /**
     * This method blocks, so it has to run off the main thread. Each kind of failure goes to its
     * own Utils handler and stops here, leaving the card unchanged. Only a successfully built
     * detail reaches the card, on the UI thread.
     */
    private void fetchUserDetail() {
        Retrofit retrofit = RetrofitManager.getInstance();
        UserService userService = retrofit.create(UserService.class);
        Call<GetUserDetailResponse.Builder> call = userService.getDetail();
        Response<GetUserDetailResponse.Builder> httpResponse;
        try {
            httpResponse = call.execute();
        } catch (IOException e) {
            Utils.onRequestFailure(activity, call, e);
            return;
        }
        if (!httpResponse.isSuccessful()) {
            Utils.onResponseFailure(activity, call, httpResponse);
            return;
        }
        GetUserDetailResponse.Builder getUserDetailResponseBuilder = httpResponse.body();
        if (!getUserDetailResponseBuilder.isCodeEqualZero()) {
            Utils.onResponseCodeNotEqualZero(activity, getUserDetailResponseBuilder);
        } else {
            final User user;
            try {
                user = getUserDetailResponseBuilder.build().data;
            } catch (BuilderDataError e) {
                Utils.onResponseDataError(activity);
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    childCard.setChild(user);
                }
            });
        }
    }

    /**
     * Blocking fetch of the first page of the user's tasks with the given status. The result fills
     * the widget and the matching stored list.
     */
    private void fetchTasks(@NonNull final TaskWidget taskWidget, final boolean completed) {
        Retrofit retrofit = RetrofitManager.getInstance();
        TaskService taskService = retrofit.create(TaskService.class);
        // 1 lists completed tasks, 0 lists tasks in progress
        int status = completed ? 1 : 0;
        // Only the first page is requested, and view-all passes that same page on.
        int page = 0;
        Call<ListTasksResponse.Builder> call = taskService.listMyTasks(status, page);
        Response<ListTasksResponse.Builder> httpResponse;
        try {
            httpResponse = call.execute();
        } catch (IOException e) {
            Utils.onRequestFailure(activity, call, e);
            return;
        }
        if (!httpResponse.isSuccessful()) {
            Utils.onResponseFailure(activity, call, httpResponse);
        } else {
            ListTasksResponse.Builder listTasksResponseBuilder = httpResponse.body();
            if (!listTasksResponseBuilder.isCodeEqualZero()) {
                Utils.onResponseCodeNotEqualZero(activity, listTasksResponseBuilder);
            } else if (activity != null) {
                final ListTasksResponse listTasksResponse;
                try {
                    listTasksResponse = listTasksResponseBuilder.build();
                } catch (BuilderDataError e) {
                    Utils.onResponseDataError(activity);
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        taskWidget.setTasks(listTasksResponse.data);
                        if (completed) {
                            // The list is stored as an ArrayList because
                            // putParcelableArrayListExtra needs that type.
                            completedTasksRecently = ListUtils.listToArrayList(listTasksResponse.data);
                        } else {
                            tasksInProgress = ListUtils.listToArrayList(listTasksResponse.data);
                        }
                    }
                });
            }
        }
    }
}
