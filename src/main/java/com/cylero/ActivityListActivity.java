/*
 * Lists either the user's own activities or the ones they signed up for, chosen by the int extra
 * under USE_FIELD. It supports pull-to-refresh and load-more paging through BGARefreshLayout.
 * Every onResume starts a refresh, which fetches page 0 and replaces the adapter's data; load-more
 * fetches page + 1 and appends it. page records the last page merged successfully. Tapping a row
 * opens ActivityDetailActivity, and a long press asks to delete the activity, then refetches page
 * 0. fetchActivities takes a Runnable that ends the refresh or load-more animation and runs it on
 * every outcome.
 */
package com.cylero;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cylero.adapters.ActivityListAdapter;
import com.cylero.adapters.MyRecyclerViewAdapter;
import com.cylero.api.ActivityService;
import com.cylero.enums.ActivityUse;
import com.cylero.misc.BuilderDataError;
import com.cylero.misc.TimberHelper;
import com.cylero.misc.Utils;
import com.cylero.models.Activity;
import com.cylero.models.BaseResponse;
import com.cylero.models.ListActivitiesResponse;
import com.cylero.views.DividerItemDecoration;
import com.cylero.views.MyToolbar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class ActivityListActivity extends AppCompatActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Intent extra key. Callers must set it to ActivityUse.LIST_MY_ACTIVITIES or
     * ActivityUse.LIST_SIGN_UP_ACTIVITIES, or onCreate throws.
     */
    public static final String USE_FIELD = "use";

    @BindView(R.id.refresh_layout)
    BGARefreshLayout refreshLayout;

    @BindView(R.id.activity_list_view)
    RecyclerView activityListView;

    // 1 lists the user's own activities, 2 the activities the user signed up for
    private int use = ActivityUse.LIST_MY_ACTIVITIES;

    /**
     * Starts with a null model list; fetchActivities fills it. getModel can return null, so the
     * click handlers check for it.
     */
    private ActivityListAdapter adapter = null;

    /**
     * Index of the last page merged into the adapter. It is reset to 0 by a refresh and advanced
     * only when a later page loads successfully.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_list);

        Timber.tag(ActivityListActivity.class.getName());

        // This local shadows the field. The switch copies it into the field, and a missing extra
        // (default 0) or any other value throws AssertionError.
        int use = getIntent().getIntExtra(USE_FIELD, 0);
        switch (use) {
            case ActivityUse.LIST_MY_ACTIVITIES:
                this.use = ActivityUse.LIST_MY_ACTIVITIES;
                break;
            case ActivityUse.LIST_SIGN_UP_ACTIVITIES:
                this.use = ActivityUse.LIST_SIGN_UP_ACTIVITIES;
                break;
            default:
                throw new AssertionError();
        }

        ButterKnife.bind(this);

        MyToolbar toolbar = ButterKnife.findById(this, R.id.toolbar);
        // Reads the local, which holds the same value the switch just stored in the field.
        if (use == ActivityUse.LIST_MY_ACTIVITIES) {
            toolbar.setTitle(getString(R.string.my_activities));
        } else {
            toolbar.setTitle(getString(R.string.sign_up_activities));
        }
        toolbar.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The delegate must be set before onResume calls beginRefreshing, so the refresh callback
        // reaches this class.
        BGARefreshLayout refreshLayout = ButterKnife.findById(this, R.id.refresh_layout);
        refreshLayout.setDelegate(this);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));

        LinearLayoutManager manager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        activityListView.setLayoutManager(manager);
        activityListView.addItemDecoration(new DividerItemDecoration(this));

        // The listener reads the adapter field, which is assigned by the time any row can be
        // clicked.
        adapter = new ActivityListAdapter(null,
                new MyRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        com.cylero.models.Activity
                                activity = adapter.getModel(position);
                        if (activity != null) {
                            startActivityDetailActivity(activity);
                        }
                    }

                    @Override
                    public void onItemLongClick(int position) {
                        com.cylero.models.Activity
                                activity = adapter.getModel(position);
                        if (activity != null) {
                            confirmDeleteActivity(activity);
                        }
                    }
                }
        );
        activityListView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made on screens opened from here, such as a
        // sign-up or an edit.
        refreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Page 0 replaces the whole list; endRefreshing runs whether the fetch succeeds or fails.
        fetchActivities(0, new Runnable() {
            @Override
            public void run() {
                refreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // If page 2 is the last one loaded, this requests page 3. A failure leaves page at 2, so
        // the next load-more retries page 3.
        fetchActivities(page + 1, new Runnable() {
            @Override
            public void run() {
                refreshLayout.endLoadingMore();
            }
        });
        // Returning true marks the load-more as started; the Runnable above ends it when the fetch
        // finishes.
        return true;
    }

    private void startActivityDetailActivity(@NonNull com.cylero.models.Activity activity) {
        Intent intent = new Intent(this, ActivityDetailActivity.class);
        intent.putExtra("activity", activity);
        startActivity(intent);
    }

    /**
     * Deletion only runs after the user confirms; Cancel just closes the dialog.
     */
    private void confirmDeleteActivity(@NonNull final com.cylero.models.Activity activity) {
        new MaterialDialog.Builder(this)
                .title(R.string.delete_activity)
                .content(R.string.confirm_delete_activity)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        deleteActivity(activity);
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

    private void deleteActivity(@NonNull com.cylero.models.Activity activity) {
        Retrofit retrofit = RetrofitManager.getInstance();
        ActivityService service = retrofit.create(ActivityService.class);

        // Deletes by the model's id. Failures go to the shared Utils handlers, so the list is
        // refetched only after a confirmed success.
        final Call<BaseResponse.Builder> call = service.deleteActivity(activity.id);
        call.enqueue(new Callback<BaseResponse.Builder>() {
            @Override
            public void onResponse(Call<BaseResponse.Builder> call, Response<BaseResponse.Builder> response) {
                if (!response.isSuccessful()) {
                    Utils.onResponseFailure(ActivityListActivity.this, call, response);
                } else {
                    BaseResponse.Builder builder = response.body();
                    // A nonzero server code is reported before building, and the response body is
                    // built only when the code is zero.
                    if (!builder.isCodeEqualZero()) {
                        Utils.onResponseCodeNotEqualZero(ActivityListActivity.this, builder);
                    } else {
                        final BaseResponse baseResponse;
                        try {
                            baseResponse = builder.build();
                        } catch (BuilderDataError e) {
                            Utils.onResponseDataError(ActivityListActivity.this);
                            return;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ActivityListActivity.this,
                                        baseResponse.msg,
                                        Toast.LENGTH_LONG).show();
                            }
                        });

                        // After a delete, page 0 is refetched so the removed row disappears and
                        // page is reset to 0.
                        fetchActivities(0, new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.endRefreshing();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse.Builder> call, Throwable t) {
                Utils.onRequestFailure(ActivityListActivity.this, call, t);
            }
        });
    }

    /**
     * Picks the endpoint by use and runs next on every path (HTTP error, nonzero code, build
     * error, network failure, success). This makes sure the refresh or load-more indicator always
     * stops.
     */
    private void fetchActivities(final int newPage, @NonNull final Runnable next) {
        Retrofit retrofit = RetrofitManager.getInstance();
        ActivityService service = retrofit.create(ActivityService.class);

        final Call<ListActivitiesResponse.Builder> call;
        if (use == ActivityUse.LIST_MY_ACTIVITIES) {
            call = service.listMyActivities(newPage);
        } else {
            call = service.listSignUpActivities(newPage);
        }

        call.enqueue(new Callback<ListActivitiesResponse.Builder>() {
            @Override
            public void onResponse(Call<ListActivitiesResponse.Builder> call,
                                   Response<ListActivitiesResponse.Builder> response) {
                if (!response.isSuccessful()) {
                    TimberHelper.logHttpResponseFailure(call, response);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            next.run();

                            Utils.showNetworkAnomalyToast(ActivityListActivity.this);
                        }
                    });
                } else {
                    ListActivitiesResponse.Builder builder = response.body();
                    if (!builder.isCodeEqualZero()) {
                        // The indicator is stopped before the error is reported.
                        runOnUiThread(next);

                        Utils.onResponseCodeNotEqualZero(ActivityListActivity.this, builder);
                    } else {
                        final ListActivitiesResponse listActivitiesResponse;
                        try {
                            listActivitiesResponse = builder.build();
                        } catch (BuilderDataError e) {
                            // The indicator stops and the adapter keeps its old rows when the
                            // response data cannot be built.
                            runOnUiThread(next);

                            Utils.onResponseDataError(ActivityListActivity.this);
                            return;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                next.run();

                                // Page 0 replaces the rows with a new ArrayList copy of the data.
                                // Any other page appends its rows and becomes the new page value.
                                if (newPage == 0) {
                                    ArrayList<com.cylero.models.Activity>
                                            activityArrayList = new ArrayList<>(listActivitiesResponse.data);
                                    adapter.setModelArrayList(activityArrayList);
                                    adapter.notifyDataSetChanged();
                                    page = 0;
                                } else {
                                    adapter.addModels(listActivitiesResponse.data);
                                    adapter.notifyDataSetChanged();
                                    page = newPage;
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<ListActivitiesResponse.Builder> call, Throwable t) {
                // A network failure is logged, the indicator is stopped, and a toast is shown;
                // page stays unchanged.
                TimberHelper.logHttpRequestFailure(call, t);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        next.run();

                        Utils.showNetworkAnomalyToast(ActivityListActivity.this);
                    }
                });
            }
        });
    }
}
