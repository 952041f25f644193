/*
 * Lists wishes in a pull-to-refresh RecyclerView with paging. When Config.isParent is set, it
 * shows the wishes of a child whose id arrives under USER_ID_FIELD; otherwise it shows the user's
 * own wishes. Each resume starts a refresh, and the layout's delegate callbacks route both refresh
 * and load-more into fetchWishes. fetchWishes replaces the list for page 0, appends for later
 * pages and records the last page loaded in page. Tapping an item opens WishDetailActivity, and
 * long-pressing asks to delete it, after which page 0 is reloaded. Non-parent users get a toolbar
 * button that adds a wish through a dialog and then triggers a refresh.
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
import com.cylero.adapters.MyRecyclerViewAdapter;
import com.cylero.adapters.WishListAdapter;
import com.cylero.api.WishService;
import com.cylero.misc.BuilderDataError;
import com.cylero.misc.DialogUtils;
import com.cylero.misc.SimpleCallback;
import com.cylero.misc.TimberHelper;
import com.cylero.misc.Utils;
import com.cylero.models.BaseResponse;
import com.cylero.models.ListWishesResponse;
import com.cylero.models.Wish;
import com.cylero.views.DividerItemDecoration;
import com.cylero.views.MyToolbar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class WishlistActivity extends AppCompatActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    public static final String USER_ID_FIELD = "user_id";
    @BindView(R.id.refresh_layout)
    BGARefreshLayout refreshLayout;
    @BindView(R.id.wish_list_view)
    RecyclerView wishListView;
    /**
     * Created in onCreate with no initial models; fetchWishes fills it.
     */
    private WishListAdapter adapter = null;
    /**
     * Id of the child whose wishes a parent views; it is 0 when the extra is absent, which the
     * check in onCreate allows only for non-parent users.
     */
    private Long userId = null;
    /**
     * Last page loaded successfully. Load-more asks for page + 1, and the value moves only when
     * that response arrives, so a failed load-more asks for the same page again next time.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishlist);
        userId = getIntent().getLongExtra(USER_ID_FIELD, 0L);
        // A parent must name a child, because fetchWishes passes userId to listChildWishes; the
        // non-parent listing does not use it.
        if (userId == 0L && Config.isParent) {
            throw new AssertionError();
        }
        ButterKnife.bind(this);
        MyToolbar toolbar = ButterKnife.findById(this, R.id.toolbar);
        toolbar.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The listener is set for every user, but the line below hides the button for parents.
        toolbar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddWishDialog();
            }
        });
        // 只有孩子才显示右上角的添加
        toolbar.setRightButtonVisible(!Config.isParent);

        BGARefreshLayout refreshLayout = ButterKnife.findById(this, R.id.refresh_layout);
        refreshLayout.setDelegate(this);
        // The second argument enables the loading-more footer that drives
        // onBGARefreshLayoutBeginLoadingMore.
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        wishListView.setLayoutManager(layoutManager);
        wishListView.addItemDecoration(new DividerItemDecoration(this));
        // Both handlers look the item up by adapter position and do nothing when no model is found
        // there.
        adapter = new WishListAdapter(null, new MyRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Wish wish = adapter.getModel(position);
                if (wish != null) {
                    startWishDetailActivity(wish);
                }
            }

            @Override
            public void onItemLongClick(int position) {
                Wish wish = adapter.getModel(position);
                if (wish != null) {
                    confirmDeleteWish(wish);
                }
            }
        });
        wishListView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on each resume reloads page 0 after returning from WishDetailActivity, so
        // edits made there show up in the list.
        refreshLayout.beginRefreshing();
    }

    // 显示添加愿望的对话框
    private void showAddWishDialog() {
        DialogUtils.WishCallback callback = new DialogUtils.WishCallback() {
            @Override
            public void run(@NonNull String name, @NonNull String describe) {
                final MaterialDialog loadingDialog = DialogUtils.showLoadingDialog(WishlistActivity.this);
                Retrofit retrofit = RetrofitManager.getInstance();
                WishService wishService = retrofit.create(WishService.class);
                // New wishes are created for Config.userId. The list is not edited locally; on
                // success a refresh reloads it from the server.
                Call<BaseResponse.Builder> call = wishService.addWish(name, describe, Config.userId);
                SimpleCallback.OnSuccess<BaseResponse> onSuccess = new SimpleCallback.OnSuccess<BaseResponse>() {
                    @Override
                    public void run(@NonNull BaseResponse response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // beginRefreshing goes through the delegate, so this leads to
                                // fetchWishes(0, ...) and a full reload.
                                refreshLayout.beginRefreshing();
                            }
                        });
                    }
                };
                call.enqueue(new SimpleCallback<>(WishlistActivity.this, onSuccess, new Runnable() {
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
        };
        DialogUtils.showAddOrUpdateWishDialog(this, null, null, callback);
    }

    private void startWishDetailActivity(@NonNull Wish wish) {
        Intent intent = new Intent(this, WishDetailActivity.class);
        intent.putExtra(WishDetailActivity.WISH_FIELD, wish);
        startActivity(intent);
    }

    /**
     * Entry point for a long press; the delete request is sent only from the positive button,
     * after the dialog is dismissed.
     */
    private void confirmDeleteWish(@NonNull final Wish wish) {
        new MaterialDialog.Builder(this)
                .title(R.string.delete_wish)
                .content(R.string.confirm_delete_wish)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        deleteWish(wish);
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
     * Uses a plain Retrofit callback rather than SimpleCallback. It checks HTTP success, then the
     * response code, then whether the builder builds, and each failure goes to its own Utils
     * handler.
     */
    private void deleteWish(@NonNull Wish wish) {
        Retrofit retrofit = RetrofitManager.getInstance();
        WishService wishService = retrofit.create(WishService.class);
        Call<BaseResponse.Builder> call = wishService.deleteWish(wish.id);
        call.enqueue(new retrofit2.Callback<BaseResponse.Builder>() {
            @Override
            public void onResponse(Call<BaseResponse.Builder> call,
                                   Response<BaseResponse.Builder> response) {
                if (!response.isSuccessful()) {
                    Utils.onResponseFailure(WishlistActivity.this, call, response);
                } else {
                    BaseResponse.Builder responseBuilder = response.body();

                    if (!responseBuilder.isCodeEqualZero()) {
                        Utils.onResponseCodeNotEqualZero(WishlistActivity.this, responseBuilder);
                    } else {
                        final BaseResponse baseResponse;
                        try {
                            baseResponse = responseBuilder.build();
                        } catch (BuilderDataError ignored) {
                            Utils.onResponseDataError(WishlistActivity.this);
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(WishlistActivity.this, baseResponse.msg,
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                        // On success the server's message is toasted and page 0 is fetched again,
                        // which also resets page to 0; the follow-up ends the refresh indicator.
                        fetchWishes(0, new Runnable() {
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
                Utils.onRequestFailure(WishlistActivity.this, call, t);
            }
        });
    }

    /**
     * Pull-to-refresh, and any beginRefreshing call, loads page 0 and ends the refresh indicator
     * when done.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(final BGARefreshLayout refreshLayout) {
        fetchWishes(0, new Runnable() {
            @Override
            public void run() {
                refreshLayout.endRefreshing();
            }
        });
    }

    /**
     * Example: with page at 2 this requests page 3, and page becomes 3 only if that request
     * succeeds. Returning true keeps the layout in its loading-more state until endLoadingMore
     * runs in the follow-up.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(final BGARefreshLayout refreshLayout) {
        fetchWishes(page + 1, new Runnable() {
            @Override
            public void run() {
                refreshLayout.endLoadingMore();
            }
        });
        return true;
    }

    /**
     * Loads one page and posts next to the UI thread on each handled path, success and failure
     * alike, so the refresh or load-more indicator closes whatever the outcome. The branch inside
     * picks the endpoint by role.
     */
    private void fetchWishes(final int newPage, @NonNull final Runnable next) {
        Retrofit retrofit = RetrofitManager.getInstance();
        WishService wishService = retrofit.create(WishService.class);
        Call<ListWishesResponse.Builder> call;
        if (Config.isParent) {
            // Parents list the selected child's wishes; other users list their own.
            call = wishService.listChildWishes(userId, newPage);
        } else {
            call = wishService.listMyWishes(newPage);
        }
        call.enqueue(new retrofit2.Callback<ListWishesResponse.Builder>() {
            @Override
            public void onResponse(Call<ListWishesResponse.Builder> call,
                                   Response<ListWishesResponse.Builder> response) {
                if (!response.isSuccessful()) {
                    TimberHelper.logHttpResponseFailure(call, response);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // next runs first so the indicator stops before the error toast
                            // appears.
                            next.run();
                            Utils.showNetworkAnomalyToast(WishlistActivity.this);
                        }
                    });
                } else {
                    ListWishesResponse.Builder responseBuilder = response.body();

                    if (!responseBuilder.isCodeEqualZero()) {
                        // Only next is posted to the UI thread here; the Utils handler is called
                        // from the callback's own thread.
                        runOnUiThread(next);
                        Utils.onResponseCodeNotEqualZero(WishlistActivity.this, responseBuilder);
                    } else {
                        final ListWishesResponse listWishesResponse;
                        try {
                            listWishesResponse = responseBuilder.build();
                        } catch (BuilderDataError ignored) {
                            runOnUiThread(next);
                            Utils.onResponseDataError(WishlistActivity.this);
                            return;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                next.run();
                                // Page 0 replaces the adapter contents with a copy of the received
                                // list, and any other page appends to them.
                                if (newPage == 0) {
                                    ArrayList<Wish> wishArrayList = new ArrayList<>(
                                            listWishesResponse.data);
                                    adapter.setModelArrayList(wishArrayList);
                                    adapter.notifyDataSetChanged();
                                    page = 0;
                                } else {
                                    adapter.addModels(listWishesResponse.data);
                                    adapter.notifyDataSetChanged();
                                    // page records newPage only here, after the data has been
                                    // appended.
                                    page = newPage;
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<ListWishesResponse.Builder> call, Throwable t) {
                // Network-level failures log the call and show the same anomaly toast as HTTP
                // errors.
                TimberHelper.logHttpRequestFailure(call, t);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        next.run();
                        Utils.showNetworkAnomalyToast(WishlistActivity.this);
                    }
                });
            }
        });
    }
}
