/*
 * Shows the signed-in user's children as horizontally paged cards and, for the card in view, two
 * task widgets: in-progress tasks and completed ones. Each resume lists the children
 * asynchronously, swaps the list into the adapter and selects the current page. Selecting a child
 * clears the stored task lists and, on a background thread, fetches that child's tasks twice with
 * blocking calls, first uncompleted and then completed. Each result fills a widget and an
 * ArrayList copy that the widget's "view all" button passes to TaskListActivity. Tapping a card
 * opens a dialog that resets that child's password.
 */
package com.cylero.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.cylero.R;
import com.cylero.RetrofitManager;
import com.cylero.TaskListActivity;
import com.cylero.adapters.ChildCardListAdapter;
import com.cylero.api.TaskService;
import com.cylero.api.UserService;
import com.cylero.misc.BuilderDataError;
import com.cylero.misc.DialogUtils;
import com.cylero.misc.SimpleCallback;
import com.cylero.misc.TimberHelper;
import com.cylero.misc.Utils;
import com.cylero.models.BaseResponse;
import com.cylero.models.ListChildrenResponse;
import com.cylero.models.ListTasksResponse;
import com.cylero.models.Task;
import com.cylero.models.User;
import com.cylero.validators.StringValidator;
import com.cylero.views.InputBox;
import com.cylero.views.TaskWidget;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class ChildListFragment extends MyFragment {
    @BindView(R.id.child_card_list_view)
    RecyclerViewPager childCardListView;
    @BindView(R.id.task_widget_1)
    TaskWidget taskWidget1;
    @BindView(R.id.task_widget_2)
    TaskWidget taskWidget2;
    /**
     * Null until the first children fetch succeeds, then replaced as a whole by each fetch; the
     * adapter, the pager listener, the "view all" buttons and onChildSelected all read it by
     * position.
     */
    private List<User> children = null;
    /**
     * The selected child's uncompleted tasks, kept as an ArrayList because
     * putParcelableArrayListExtra takes one; null while a child's fetch is pending or after it
     * failed.
     */
    private ArrayList<Task> tasksInProgress = null;
    /**
     * Same as tasksInProgress, but for the completed-task fetch that fills taskWidget2.
     */
    private ArrayList<Task> completedTasksRecently = null;
    private ChildCardListAdapter childCardListAdapter = null;

    public static ChildListFragment newInstance() {
        return new ChildListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_child_list, container, false);
    }

    /**
     * Builds a two-field dialog for a new password; the request is sent only when both fields are
     * non-empty and equal, and it targets the given user id.
     */
    private void showResetPasswordDialog(final long userId) {
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .title(R.string.reset_password)
                .customView(R.layout.reset_password_view, false)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .build();

        View view = dialog.getCustomView();
        // The builder was given a custom layout, so a missing custom view means the dialog was
        // built wrongly, and the method stops here.
        if (view == null) throw new AssertionError();
        final InputBox passwordInputBox = view.findViewById(R.id.password_input_box);
        final InputBox passwordConfirmationInputBox = view.findViewById(R.id.password_confirmation_input_box);

        // This listener decides when the dialog closes: each failed check only shows a toast and
        // leaves the fields open for correction, and only the matching case dismisses it.
        dialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordInputBox.getText();
                if (StringValidator.isEmpty(password)) {
                    Toast.makeText(activity, R.string.please_input_password, Toast.LENGTH_LONG).show();
                } else {
                    String passwordConfirmation = passwordConfirmationInputBox.getText();
                    if (StringValidator.isEmpty(passwordConfirmation)) {
                        Toast.makeText(activity, R.string.please_input_password_confirmation,
                                Toast.LENGTH_LONG).show();
                    } else if (!password.equals(passwordConfirmation)) {
                        Toast.makeText(activity, R.string.password_not_match,
                                Toast.LENGTH_LONG).show();
                    } else {
                        // The input dialog closes before the request starts; from here on the
                        // loading dialog is what the user sees until the callback's runnable
                        // closes it.
                        dialog.dismiss();
                        final MaterialDialog loadingDialog = DialogUtils.showLoadingDialog(activity);
                        Retrofit retrofit = RetrofitManager.getInstance();
                        UserService userService = retrofit.create(UserService.class);
                        // The password is sent twice, once as the confirmation, together with the
                        // child's id taken from the card tag.
                        Call<BaseResponse.Builder> call = userService.resetUserPassword(password, passwordConfirmation, userId);
                        // SimpleCallback gets the activity, null for its second argument, and a
                        // runnable that closes the loading dialog on the UI thread.
                        call.enqueue(new SimpleCallback<>(activity, null, new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.dismiss();
                                    }
                                });
                            }
                        }));
                    }
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Binding must come first, because every later line here uses the bound pager and widgets.
        ButterKnife.bind(this, view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        childCardListView.setLayoutManager(layoutManager);

        // children is usually still null here; the adapter gets the real list through setChildren
        // when the fetch in onResume succeeds.
        childCardListAdapter = new ChildCardListAdapter(
                children,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The card adapter is expected to tag each card with the child's id as a
                        // Long; the cast unboxes it, and any other tag type would throw here.
                        long userId = (long) v.getTag();
                        showResetPasswordDialog(userId);
                    }
                });

        childCardListView.setAdapter(childCardListAdapter);
        childCardListView.setHasFixedSize(true);

        // Each swipe to another card reloads the tasks for the child at the new page index.
        childCardListView.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPage, final int newPage) {
                Timber.d("Old page: %d, new page: %d ", oldPage, newPage);
                onChildSelected(newPage);
            }
        });

        // taskWidget1 shows uncompleted tasks, so its "view all" opens the list with
        // completed=false and the stored tasksInProgress, which may still be null.
        taskWidget1.setOnViewAllButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks can arrive before the first fetch fills children, after a refetch
                // shrank the list, or while the pager reports a negative position, so the index
                // is checked first.
                int position = childCardListView.getCurrentPosition();
                if (children != null && position >= 0 && position < children.size()) {
                    final User child = children.get(position);
                    Context context = getContext();
                    Intent intent = new Intent(context, TaskListActivity.class);
                    intent.putExtra("completed", false);
                    intent.putExtra("child_id", child.id);
                    intent.putParcelableArrayListExtra(
                            "tasks",
                            tasksInProgress);
                    context.startActivity(intent);
                }
            }
        });

        // Same as the first widget, but for completed tasks: completed=true and the
        // completedTasksRecently list.
        taskWidget2.setOnViewAllButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = childCardListView.getCurrentPosition();
                if (children != null && position >= 0 && position < children.size()) {
                    final User child = children.get(position);
                    Context context = getContext();
                    Intent intent = new Intent(context, TaskListActivity.class);
                    intent.putExtra("completed", true);
                    intent.putExtra("child_id", child.id);
                    intent.putParcelableArrayListExtra(
                            "tasks",
                            completedTasksRecently);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The children are refetched on every resume, not only the first, so coming back to this
        // fragment reloads the cards and the current child's tasks.
        fetchChildrenThenUpdateView();
    }

    /**
     * Lists the children asynchronously behind a loading dialog; every branch that reaches the UI
     * thread closes the dialog, and only a fully valid response replaces the children.
     */
    private void fetchChildrenThenUpdateView() {
        final MaterialDialog dialog = DialogUtils.showLoadingDialog(getContext());
        Retrofit retrofit = RetrofitManager.getInstance();
        final UserService userService = retrofit.create(UserService.class);
        Call<ListChildrenResponse.Builder> call = userService.listChildren();
        call.enqueue(new Callback<ListChildrenResponse.Builder>() {

            @Override
            public void onResponse(Call<ListChildrenResponse.Builder> call,
                                   Response<ListChildrenResponse.Builder> response) {
                // A non-2xx HTTP status is treated like a network failure: it is logged and a
                // toast is shown.
                if (!response.isSuccessful()) {
                    TimberHelper.logHttpResponseFailure(call, response);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Utils.showNetworkAnomalyToast(getContext());
                        }
                    });
                } else {
                    final ListChildrenResponse.Builder listChildrenResponseBuilder = response.body();
                    // A 2xx reply can still carry a non-zero code in its body; that case goes to
                    // the shared handler instead of updating the list.
                    if (!listChildrenResponseBuilder.isCodeEqualZero()) {
                        if (activity == null) {
                            Timber.e("getActivity() is null.");
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            });
                            Utils.onResponseCodeNotEqualZero(activity, listChildrenResponseBuilder);
                        }
                    } else {
                        final ListChildrenResponse listChildrenResponse;
                        try {
                            // build() checks the received data and throws BuilderDataError when it
                            // is unusable, which keeps the old children list in place.
                            listChildrenResponse = listChildrenResponseBuilder.build();
                        } catch (BuilderDataError builderDataError) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            });
                            Utils.onResponseDataError(activity);
                            return;
                        }
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                dialog.dismiss();
                                // The field, the adapter and the pager all switch to the new list
                                // before a child is selected.
                                children = listChildrenResponse.data;
                                childCardListAdapter.setChildren(children);
                                childCardListAdapter.notifyDataSetChanged();

                                // The pager can report a negative position, for example before any
                                // page is laid out, so it is clamped to 0; with an empty list,
                                // onChildSelected(0) then clears both widgets.
                                int position = childCardListView.getCurrentPosition();
                                onChildSelected(position >= 0 ? position : 0);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<ListChildrenResponse.Builder> call, Throwable t) {
                TimberHelper.logHttpRequestFailure(call, t);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Utils.showNetworkAnomalyToast(getContext());
                    }
                });
            }
        });
    }

    /**
     * Loads both task lists for the child at index, or clears both widgets when index is not below
     * the list size; for example, with 3 children an index of 3 clears them.
     */
    private void onChildSelected(int index) {
        if (children != null && children.size() > index) {
            final User child = children.get(index);
            // Until this child's fetches succeed, "view all" holds none of the previous child's
            // tasks.
            tasksInProgress = null;
            completedTasksRecently = null;
            final MaterialDialog dialog = DialogUtils.showLoadingDialog(getContext());
            // Both fetches use blocking execute(), so they run off the UI thread, one after the
            // other.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Retrofit retrofit = RetrofitManager.getInstance();
                    TaskService taskService = retrofit.create(TaskService.class);
                    fetchChildTasksThenUpdateTaskWidget(taskService, child.id, false, taskWidget1);
                    fetchChildTasksThenUpdateTaskWidget(taskService, child.id, true, taskWidget2);
                    // Runs only after both fetch calls have returned, whatever their outcome, so
                    // one loading dialog covers both requests.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                }
            }).start();
        } else {
            taskWidget1.setTasks(null);
            taskWidget2.setTasks(null);
        }
    }

    /**
     * Runs one blocking task request for childId, posts the widget update to the UI thread, and on
     * success stores a copy of the tasks for "view all"; it must not be called on the UI thread.
     */
    private void fetchChildTasksThenUpdateTaskWidget(
            @NonNull TaskService taskService,
            long childId,
            final boolean completed,
            @NonNull final TaskWidget taskWidget) {
        // The completed flag is sent as 1 or 0; the final 0 is passed unchanged.
        Call<ListTasksResponse.Builder> call = taskService.listChildTasks(childId, completed ? 1 : 0, 0);
        final Response<ListTasksResponse.Builder> response;
        try {
            response = call.execute();
        } catch (IOException e) {
            TimberHelper.logHttpRequestFailure(call, e);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.showNetworkAnomalyToast(getContext());
                    // On a network error the widget is cleared. The list kept for "view all" was
                    // cleared when the child was selected.
                    taskWidget.setTasks(null);
                }
            });
            return;
        }
        // Unlike the IOException path, this one posts through activity directly and skips the
        // widget update entirely when activity is null.
        if (!response.isSuccessful()) {
            TimberHelper.logHttpResponseFailure(call, response);
            if (activity == null) {
                Timber.e("getActivity() is null.");
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showNetworkAnomalyToast(activity);
                        taskWidget.setTasks(null);
                    }
                });
            }
        } else {
            final ListTasksResponse.Builder listTasksResponseBuilder = response.body();
            // A non-zero body code is handed to the shared handler; the widget keeps whatever it
            // showed before.
            if (!listTasksResponseBuilder.isCodeEqualZero()) {
                if (activity == null) {
                    Timber.e("getActivity() is null.");
                } else {
                    Utils.onResponseCodeNotEqualZero(activity, listTasksResponseBuilder);
                }
            } else {
                final ListTasksResponse listTasksResponse;
                try {
                    listTasksResponse = listTasksResponseBuilder.build();
                } catch (BuilderDataError builderDataError) {
                    Utils.onResponseDataError(activity);
                    return;
                }
                // The widget and the stored list are updated together on the UI thread, so "view
                // all" matches what the widget shows; the copy gives an ArrayList however the
                // response stores its data.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        taskWidget.setTasks(listTasksResponse.data);
                        if (completed) {
                            completedTasksRecently = new ArrayList<>(listTasksResponse.data);
                        } else {
                            tasksInProgress = new ArrayList<>(listTasksResponse.data);
                        }
                    }
                });
            }
        }
    }
}
