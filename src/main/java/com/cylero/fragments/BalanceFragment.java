/*
 * Shows the user's gold total above a paged, pull-to-refresh list of balance records, with buttons
 * that open the add-balance and withdraw screens. Each onResume fetches the gold total and starts
 * a refresh. The refresh layout then calls back into the two delegate methods, and both go through
 * fetchBalanceThenUpdateView with page 0 or the next page. That method replaces or appends the
 * adapter's rows and updates the shared page counter on the UI thread. Long-pressing a manual
 * record asks for confirmation, deletes the record on the server and then refreshes the list
 * again.
 */
package com.cylero.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cylero.AddBalanceActivity;
import com.cylero.BalanceDetailActivity;
import com.cylero.R;
import com.cylero.RetrofitManager;
import com.cylero.WithdrawActivity;
import com.cylero.adapters.BalanceListAdapter;
import com.cylero.adapters.MyRecyclerViewAdapter;
import com.cylero.api.BalanceService;
import com.cylero.api.UserService;
import com.cylero.misc.BuilderDataError;
import com.cylero.misc.DialogUtils;
import com.cylero.misc.SimpleCallback;
import com.cylero.misc.TimberHelper;
import com.cylero.misc.Utils;
import com.cylero.models.Balance;
import com.cylero.models.BaseResponse;
import com.cylero.models.GetUserDetailResponse;
import com.cylero.models.ListBalanceResponse;
import com.cylero.views.DividerItemDecoration;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

/**
 * Acts as its own refresh delegate, so the layout's pull-down and load-more gestures arrive in the
 * two onBGARefreshLayout methods below.
 */
public class BalanceFragment extends MyFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @BindView(R.id.refresh_layout) BGARefreshLayout refreshLayout;
    @BindView(R.id.accumulative_gold_text_view) TextView accumulativeGoldTextView;
    @BindView(R.id.balance_list_view) RecyclerView recyclerView;

    /**
     * Last gold total received from the server. It stays 0 until fetchUserGold succeeds, and it is
     * the value the withdraw screen gets as its "gold" extra.
     */
    private int accumulativeGold = 0;
    /**
     * Built in onCreateView with no initial list; both click listeners read rows through this
     * field.
     */
    private BalanceListAdapter adapter = null;
    /**
     * Index of the last page loaded into the adapter. A refresh resets it to 0, and it moves
     * forward only when a later page arrives, so a failed load-more retries the same page.
     * Example: with pages 0 and 1 shown, page is 1 and the next load-more asks for 2; if that
     * request fails, page stays 1.
     */
    private int page = 0;

    public static BalanceFragment newInstance() {
        return new BalanceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_balance, container, false);

        Timber.tag(BalanceFragment.class.getName());
        // Binding has to come before the lines below, which use the bound refreshLayout and
        // recyclerView.
        ButterKnife.bind(this, view);

        ImageButton keyInButton = ButterKnife.findById(view, R.id.key_in_button);
        keyInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, AddBalanceActivity.class));
            }
        });

        ImageButton withdrawButton = ButterKnife.findById(view, R.id.withdraw_button);
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WithdrawActivity.class);
                // The total is read at click time, so it is still 0 if the gold fetch has not
                // finished yet.
                intent.putExtra("gold", accumulativeGold);
                startActivity(intent);
            }
        });

        Context context = getContext();

        refreshLayout.setDelegate(this);
        // The true flag turns on the load-more footer, which is what lets
        // onBGARefreshLayoutBeginLoadingMore fire.
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(context, true));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context));
        // The adapter starts with no data, and rows arrive only through
        // fetchBalanceThenUpdateView. The listener refers to the adapter field, which is already
        // assigned by the time any click can arrive.
        adapter = new BalanceListAdapter(null, new MyRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Balance balance = adapter.getModel(position);
                // A null model is ignored instead of opening the detail screen with nothing to
                // show.
                if (balance != null) {
                    Intent intent = new Intent(activity, BalanceDetailActivity.class);
                    intent.putExtra("balance", balance);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(int position) {
                Balance balance = adapter.getModel(position);
                if (balance != null) {
                    // only balances of type 2 can be deleted
                    if (balance.type == Balance.TYPE_MANUAL) {
                        BalanceFragment.this.confirmDeleteBalance(balance);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        return view;
    }

    /**
     * Runs on every return to this screen, so the total and the list pick up changes made in the
     * add, withdraw or detail screens. beginRefreshing leads the layout to call
     * onBGARefreshLayoutBeginRefreshing, which reloads page 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        fetchUserGold();
        refreshLayout.beginRefreshing();
    }

    /**
     * Pull-down refresh always reloads page 0 and ends the spinner once the request finishes,
     * whether or not it succeeded.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(final BGARefreshLayout refreshLayout) {
        fetchBalanceThenUpdateView(0, new Runnable() {
            @Override
            public void run() {
                refreshLayout.endRefreshing();
            }
        });
    }

    /**
     * Asks for the page after the last one loaded. Returning true keeps the layout in its
     * loading-more state until endLoadingMore runs from the callback.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(final BGARefreshLayout refreshLayout) {
        fetchBalanceThenUpdateView(page + 1, new Runnable() {
            @Override
            public void run() {
                refreshLayout.endLoadingMore();
            }
        });
        return true;
    }

    /**
     * Only the positive button triggers the delete; the cancel button just closes the dialog.
     */
    private void confirmDeleteBalance(@NonNull final Balance balance) {
        new MaterialDialog.Builder(activity)
                .title(R.string.delete_balance)
                .content(R.string.confirm_delete_balance)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        deleteBalance(balance);
                    }
                })
                .show();
    }

    /**
     * Shows a loading dialog and asks the server to delete the record by its id. On success it
     * shows the server's message and refreshes from page 0, so the deleted row disappears from the
     * list.
     */
    private void deleteBalance(@NonNull final Balance balance) {
        final MaterialDialog loadingDialog = DialogUtils.showLoadingDialog(activity);

        Retrofit retrofit = RetrofitManager.getInstance();
        BalanceService balanceService = retrofit.create(BalanceService.class);
        Call<BaseResponse.Builder> call = balanceService.deleteBalance(balance.id);
        SimpleCallback.OnSuccess<BaseResponse> onSuccess = new SimpleCallback.OnSuccess<BaseResponse>() {
            @Override
            public void run(@NonNull final BaseResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, response.msg, Toast.LENGTH_LONG).show();
                        refreshLayout.beginRefreshing();
                    }
                });
            }
        };
        // The Runnable passed here closes the loading dialog on the UI thread.
        SimpleCallback<BaseResponse, BaseResponse.Builder> callback = new SimpleCallback<>(activity, onSuccess, new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                });
            }
        });
        call.enqueue(callback);
    }

    /**
     * Loads the user's detail asynchronously and keeps only its gold value, storing it in
     * accumulativeGold and showing it in the header text.
     */
    private void fetchUserGold() {
        Retrofit retrofit = RetrofitManager.getInstance();
        UserService userService = retrofit.create(UserService.class);
        Call<GetUserDetailResponse.Builder> call = userService.getDetail();
        SimpleCallback.OnSuccess<GetUserDetailResponse> onSuccess = new SimpleCallback.OnSuccess<GetUserDetailResponse>() {
            @Override
            public void run(@NonNull final GetUserDetailResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        accumulativeGold = response.data.gold;
                        accumulativeGoldTextView.setText(String.valueOf(accumulativeGold));
                    }
                });
            }
        };
        // No dialog is shown for this request, so null goes where deleteBalance passes its
        // dialog-closing Runnable.
        SimpleCallback<GetUserDetailResponse, GetUserDetailResponse.Builder> callback = new SimpleCallback<>(activity, onSuccess, null);
        call.enqueue(callback);
    }

    /**
     * Loads one page of balance records asynchronously. On every outcome, next runs on the UI
     * thread so the refresh or load-more indicator ends. On success, page 0 replaces the list and
     * any other page is appended to it.
     */
    private void fetchBalanceThenUpdateView(final int newPage, @NonNull final Runnable next) {

        Retrofit retrofit = RetrofitManager.getInstance();
        BalanceService balanceService = retrofit.create(BalanceService.class);
        Call<ListBalanceResponse.Builder> call = balanceService.listMyBalance(newPage);
        call.enqueue(new Callback<ListBalanceResponse.Builder>() {
            @Override
            public void onResponse(Call<ListBalanceResponse.Builder> call, final Response<ListBalanceResponse.Builder> response) {
                // An HTTP error status is logged, then the indicator ends and a network warning is
                // shown.
                if (!response.isSuccessful()) {
                    TimberHelper.logHttpResponseFailure(call, response);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            next.run();
                            Utils.showNetworkAnomalyToast(getContext());
                        }
                    });
                } else {
                    ListBalanceResponse.Builder listBalanceResponseBuilder = response.body();
                    // When the code is not zero, the indicator ends and the builder is handed to
                    // Utils, leaving the list unchanged.
                    if (!listBalanceResponseBuilder.isCodeEqualZero()) {
                        runOnUiThread(next);
                        Utils.onResponseCodeNotEqualZero(activity, listBalanceResponseBuilder);
                    } else {
                        final ListBalanceResponse listBalanceResponse;
                        // build can reject the payload with BuilderDataError, and the return then
                        // leaves the adapter untouched.
                        try {
                            listBalanceResponse = listBalanceResponseBuilder.build();
                        } catch (BuilderDataError e) {
                            runOnUiThread(next);
                            Utils.onResponseDataError(activity);
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                next.run();
                                // page changes only here, after the new data has been applied to
                                // the adapter.
                                if (newPage == 0) {
                                    // The response data is copied into a fresh ArrayList, so the
                                    // adapter holds its own list.
                                    ArrayList<Balance> balanceArrayList = new ArrayList<>(listBalanceResponse.data);
                                    adapter.setModelArrayList(balanceArrayList);
                                    adapter.notifyDataSetChanged();
                                    page = 0;
                                } else {
                                    adapter.addModels(listBalanceResponse.data);
                                    adapter.notifyDataSetChanged();
                                    page = newPage;
                                }
                            }
                        });
                    }
                }
            }

            // The request got no response at all, for example because there was no connection, so
            // it is logged, the indicator ends and a network warning is shown.
            @Override
            public void onFailure(Call<ListBalanceResponse.Builder> call, Throwable t) {
                TimberHelper.logHttpRequestFailure(call, t);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        next.run();
                        Utils.showNetworkAnomalyToast(getContext());
                    }
                });
            }
        });
    }
}
