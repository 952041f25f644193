/*
 * Shows feedback fetched page by page in a pull-to-refresh list and lets the user submit new
 * feedback through an input dialog. Pull-down refreshes and load-more requests both go through
 * fetchFeedback. Page 0 replaces the adapter's contents and any later page is appended, while the
 * page field records the last page loaded so the next load-more asks for the one after it. A
 * refresh starts on every resume and after each successful submission. Tapping a row opens its
 * detail screen with the item passed as an intent extra.
 */
package com.cylero;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cylero.adapters.FeedbackListAdapter;
import com.cylero.adapters.MyRecyclerViewAdapter;
import com.cylero.api.FeedbackService;
import com.cylero.misc.BuilderDataError;
import com.cylero.misc.DialogUtils;
import com.cylero.misc.SimpleCallback;
import com.cylero.misc.TimberHelper;
import com.cylero.misc.Utils;
import com.cylero.models.BaseResponse;
import com.cylero.models.Feedback;
import com.cylero.models.ListFeedbackResponse;
import com.cylero.validators.StringValidator;
import com.cylero.views.DividerItemDecoration;
import com.cylero.views.MyToolbar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class FeedbackListActivity extends AppCompatActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @BindView(R.id.feedback_list_view)
    RecyclerView feedbackListView;

    @BindView(R.id.refresh_layout)
    BGARefreshLayout refreshLayout;

    /**
     * Created in onCreate with no models and filled only by fetchFeedback.
     */
    private FeedbackListAdapter adapter = null;
    /**
     * Last page successfully loaded. A refresh resets it to 0, and it moves forward only after a
     * load-more succeeds, so a failed load-more asks for the same page again.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_list);
        Timber.tag(FeedbackListActivity.class.getName());

        ButterKnife.bind(this);

        // toolbar
        final MyToolbar toolbar = ButterKnife.findById(this, R.id.toolbar);
        toolbar.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddFeedbackDialog();
            }
        });

        // This local variable hides the bound refreshLayout field of the same id. The field is the
        // one that onResume and addFeedback use.
        final BGARefreshLayout refreshLayout = ButterKnife.findById(this, R.id.refresh_layout);
        refreshLayout.setDelegate(this);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        feedbackListView.setLayoutManager(layoutManager);
        feedbackListView.addItemDecoration(new DividerItemDecoration(this));

        // The listener reads adapter only when a row is clicked, after this assignment, so it can
        // refer to the field it is being passed into.
        adapter = new FeedbackListAdapter(null, new MyRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Feedback feedback = adapter.getModel(position);
                // A null model for the position means the tap is ignored.
                if (feedback != null) {
                    startFeedbackDetailActivity(feedback);
                }
            }

            @Override
            public void onItemLongClick(int position) {

            }
        });
        feedbackListView.setAdapter(adapter);
    }

    private void showAddFeedbackDialog() {
        // The input adds the text class and the IME multi-line flag, which equals OR-ing them
        // since they share no bits. The callback hands the typed text to addFeedback.
        new MaterialDialog.Builder(this)
                .title(R.string.feedback)
                .inputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE)
                .input(R.string.please_input_feedback_content, 0, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        addFeedback(input);
                    }
                })
                .show();
    }

    private void addFeedback(CharSequence input) {
        // Empty input gets a toast instead of a request.
        if (!StringValidator.isEmpty(input)) {
            // The dialog stays up until the Runnable given as the third SimpleCallback argument
            // dismisses it on the UI thread.
            final MaterialDialog dialog = DialogUtils.showLoadingDialog(FeedbackListActivity.this);

            Retrofit retrofit = RetrofitManager.getInstance();
            FeedbackService feedbackService = retrofit.create(FeedbackService.class);
            Call<BaseResponse.Builder> call = feedbackService.addFeedback(input.toString());
            final SimpleCallback.OnSuccess<BaseResponse> onSuccess = new SimpleCallback.OnSuccess<BaseResponse>() {
                @Override
                public void run(@NonNull final BaseResponse response) {
                    // Posted to the UI thread because the toast and the refresh touch views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(FeedbackListActivity.this, response.msg, Toast.LENGTH_LONG).show();
                            // Reloading from page 0 makes the new entry show up, through
                            // onBGARefreshLayoutBeginRefreshing like any pull-down.
                            refreshLayout.beginRefreshing();
                        }
                    });
                }
            };
            call.enqueue(new SimpleCallback<>(this, onSuccess, new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                }
            }));
        } else {
            Toast.makeText(this, R.string.please_input_feedback_content, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the layout to start refreshing, which reaches onBGARefreshLayoutBeginRefreshing
        // through the delegate set in onCreate. This covers the first display as well as returning
        // from the detail screen.
        refreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(final BGARefreshLayout refreshLayout) {
        // Page 0 means replace, and next stops the refresh indicator once the request ends,
        // whatever the outcome.
        fetchFeedback(0, new Runnable() {
            @Override
            public void run() {
                refreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(final BGARefreshLayout refreshLayout) {
        // Requests the page after the last one loaded; for example, with page 2 loaded this asks
        // for page 3. endLoadingMore runs through next on every outcome.
        fetchFeedback(page + 1, new Runnable() {
            @Override
            public void run() {
                refreshLayout.endLoadingMore();
            }
        });
        return true;
    }

    private void startFeedbackDetailActivity(@NonNull Feedback feedback) {
        Intent intent = new Intent(this, FeedbackDetailActivity.class);
        // The tapped item goes to the detail screen under the key "feedback".
        intent.putExtra("feedback", feedback);
        startActivity(intent);
    }

    /**
     * Each branch below runs next exactly once, so the indicator that started the request is
     * always stopped.
     */
    private void fetchFeedback(final int newPage, @NonNull final Runnable next) {
        Retrofit retrofit = RetrofitManager.getInstance();
        FeedbackService feedbackService = retrofit.create(FeedbackService.class);
        Call<ListFeedbackResponse.Builder> call = feedbackService.listMyFeedback(newPage);
        call.enqueue(new Callback<ListFeedbackResponse.Builder>() {
            @Override
            public void onResponse(Call<ListFeedbackResponse.Builder> call, Response<ListFeedbackResponse.Builder> response) {
                // HTTP-level failure: it is logged, then the indicator stops and a network toast
                // is shown.
                if (!response.isSuccessful()) {
                    TimberHelper.logHttpResponseFailure(call, response);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            next.run();
                            Utils.showNetworkAnomalyToast(FeedbackListActivity.this);
                        }
                    });
                } else {
                    final ListFeedbackResponse.Builder listFeedbackResponseBuilder = response.body();
                    // A non-zero code is an application-level error reported by Utils, and the
                    // list stays unchanged.
                    if (!listFeedbackResponseBuilder.isCodeEqualZero()) {
                        runOnUiThread(next);
                        Utils.onResponseCodeNotEqualZero(FeedbackListActivity.this, listFeedbackResponseBuilder);
                    } else {
                        final ListFeedbackResponse listFeedbackResponse;
                        try {
                            // build() can throw BuilderDataError. The list is then left as it is
                            // and a data error is reported.
                            listFeedbackResponse = listFeedbackResponseBuilder.build();
                        } catch (BuilderDataError builderDataError) {
                            runOnUiThread(next);
                            Utils.onResponseDataError(FeedbackListActivity.this);
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                next.run();
                                // Page 0 copies the data into a fresh list that replaces the
                                // adapter's models and resets page. Any other page appends, so
                                // loading page 1 and then page 2 shows both and leaves page at 2.
                                if (newPage == 0) {
                                    ArrayList<Feedback> feedbackArrayList = new ArrayList<Feedback>(listFeedbackResponse.data);
                                    adapter.setModelArrayList(feedbackArrayList);
                                    adapter.notifyDataSetChanged();
                                    page = 0;
                                } else {
                                    adapter.addModels(listFeedbackResponse.data);
                                    adapter.notifyDataSetChanged();
                                    page = newPage;
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<ListFeedbackResponse.Builder> call, Throwable t) {
                // No response arrived at all, for example because the connection failed. This is
                // handled like an HTTP failure.
                TimberHelper.logHttpRequestFailure(call, t);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        next.run();
                        Utils.showNetworkAnomalyToast(FeedbackListActivity.this);
                    }
                });
            }
        });
    }
}
