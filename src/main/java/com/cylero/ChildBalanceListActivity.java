/*
 * Loads a child's balance records from the server page by page into a RecyclerView and opens a
 * record's detail screen when its row is tapped. onCreate wires the refresh layout, list and
 * adapter, then starts a refresh. The layout's two delegate callbacks both go through
 * fetchBalanceThenUpdateView, which replaces or extends the adapter's rows on the UI thread and
 * moves the page counter only on success.
 */
package com.cylero;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.cylero.adapters.BalanceListAdapter;
import com.cylero.adapters.MyRecyclerViewAdapter;
import com.cylero.api.BalanceService;
import com.cylero.misc.SimpleCallback;
import com.cylero.models.Balance;
import com.cylero.models.ListBalanceResponse;
import com.cylero.views.DividerItemDecoration;
import com.cylero.views.MyToolbar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Paged list of the balances of the child given in the "child_id" extra, for its parent. Pulling
 * down reloads page 0, and pulling up appends the next page.
 */
public class ChildBalanceListActivity extends AppCompatActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    public static final String CHILD_ID_FIELD = "child_id";

    @BindView(R.id.toolbar) MyToolbar toolbar;
    @BindView(R.id.refresh_layout) BGARefreshLayout refreshLayout;
    @BindView(R.id.balance_list_view) RecyclerView recyclerView;

    /**
     * Set once in onCreate from the intent; every fetch asks the server for this child's records.
     */
    private long childId = 0;
    /**
     * Created in onCreate with no models; the first page-0 reply fills it.
     */
    private BalanceListAdapter adapter = null;
    /**
     * Last page shown. It changes only after a successful fetch, so a failed load-more retries the
     * same page.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_balance_list);
        // The child id is required; 0 means none was given.
        this.childId = getIntent().getLongExtra(CHILD_ID_FIELD, 0);
        if (this.childId == 0) {
            throw new AssertionError();
        }
        ButterKnife.bind(this);
        toolbar.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setDelegate(this);
        // The true argument turns on pull-up loading, which is what leads to
        // onBGARefreshLayoutBeginLoadingMore.
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        // The listener reads the adapter field, which is already assigned by the time any row can
        // be clicked.
        adapter = new BalanceListAdapter(null, new MyRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Balance balance = adapter.getModel(position);
                // A row whose model is null opens nothing.
                if (balance != null) {
                    Intent intent = new Intent(ChildBalanceListActivity.this, BalanceDetailActivity.class);
                    // The key matches BalanceDetailActivity.BALANCE_FIELD, which that screen
                    // requires or it throws.
                    intent.putExtra("balance", balance);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(int position) {
                // The child's records are not the parent's to delete.
            }
        });
        // The adapter is attached before the first refresh, so the page-0 reply has a list to
        // fill.
        recyclerView.setAdapter(adapter);

        // Through the delegate set above, this loads page 0.
        refreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(final BGARefreshLayout refreshLayout) {
        // Always page 0: on success the whole list is replaced and page is reset, whatever was
        // loaded before.
        fetchBalanceThenUpdateView(0, new Runnable() {
            @Override
            public void run() {
                refreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(final BGARefreshLayout refreshLayout) {
        // Asks for the page after the last one shown. With page at 2 this requests 3, and page
        // becomes 3 only if that call succeeds; after a failure the next pull asks for 3 again.
        fetchBalanceThenUpdateView(page + 1, new Runnable() {
            @Override
            public void run() {
                refreshLayout.endLoadingMore();
            }
        });
        // True tells the layout a load is under way, so its load-more indicator stays until
        // endLoadingMore runs from the callback.
        return true;
    }

    /**
     * Loads newPage and shows it: page 0 replaces the list, and any other page appends to it. next
     * runs on the UI thread on every outcome, so the refresh or load-more indicator always stops.
     */
    private void fetchBalanceThenUpdateView(final int newPage, @NonNull final Runnable next) {
        Retrofit retrofit = RetrofitManager.getInstance();
        BalanceService balanceService = retrofit.create(BalanceService.class);
        // The page number goes to the server as given; 0 is the first page.
        Call<ListBalanceResponse.Builder> call = balanceService.listChildBalance(this.childId, newPage);
        SimpleCallback.OnSuccess<ListBalanceResponse> onSuccess = new SimpleCallback.OnSuccess<ListBalanceResponse>() {
            @Override
            public void run(@NonNull final ListBalanceResponse listBalanceResponse) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (newPage == 0) {
                            // The reply's data is copied into a new ArrayList before the adapter
                            // takes it.
                            ArrayList<Balance> balanceArrayList = new ArrayList<>(listBalanceResponse.data);
                            adapter.setModelArrayList(balanceArrayList);
                            adapter.notifyDataSetChanged();
                            page = 0;
                        } else {
                            // Later pages go after the rows already shown.
                            adapter.addModels(listBalanceResponse.data);
                            adapter.notifyDataSetChanged();
                            page = newPage;
                        }
                    }
                });
            }
        };
        // next is wrapped in runOnUiThread, so it runs on the UI thread whichever thread the
        // callback comes on.
        call.enqueue(new SimpleCallback<>(this, onSuccess, new Runnable() {
            @Override
            public void run() {
                runOnUiThread(next);
            }
        }));
    }
}
