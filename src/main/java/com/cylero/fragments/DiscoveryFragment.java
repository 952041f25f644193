/*
 * Shows a vertical, divided list of articles with pull-to-refresh and load-more, and opens an
 * article in a detail screen or a web view depending on its type. fetchArticlesThenUpdateView is
 * the single path for all three loads (initial, refresh, more). Page 0 replaces the list, any
 * other page appends to it. The page field advances only after a page has actually arrived. Each
 * load takes a runnable that ends the refresh or load-more indicator and runs on the UI thread in
 * every outcome.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.cylero.ArticleDetailActivity;
import com.cylero.R;
import com.cylero.RetrofitManager;
import com.cylero.WebViewActivity;
import com.cylero.adapters.ArticleListAdapter;
import com.cylero.adapters.MyRecyclerViewAdapter;
import com.cylero.api.ArticleService;
import com.cylero.misc.BuilderDataError;
import com.cylero.misc.TimberHelper;
import com.cylero.misc.Utils;
import com.cylero.models.Article;
import com.cylero.models.ListArticlesResponse;
import com.cylero.views.DividerItemDecoration;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

public class DiscoveryFragment extends MyFragment implements
        BGARefreshLayout.BGARefreshLayoutDelegate {

    @BindView(R.id.article_list_view)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    BGARefreshLayout refreshLayout;

    private ArticleListAdapter adapter = null;
    /**
     * Index of the last page shown; starts at 0 and is reset to 0 by every successful refresh.
     */
    private int page = 0;

    public static DiscoveryFragment newInstance() {
        return new DiscoveryFragment();
    }

    /**
     * Sets up the whole view here, including the first page-0 load, so the list starts filling as
     * soon as the view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discovery, container, false);

        Timber.tag(DiscoveryFragment.class.getName());

        ButterKnife.bind(this, view);

        Context context = getContext();
        BGARefreshLayout refreshLayout =
                ButterKnife.findById(view, R.id.refresh_layout);
        // This fragment is the refresh delegate, so pulling down and scrolling to the end both
        // come back to the two callbacks below.
        refreshLayout.setDelegate(this);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(context, true));

        LinearLayoutManager layoutManager = new LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false);

        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemDecoration decoration = new DividerItemDecoration(context);
        recyclerView.addItemDecoration(decoration);

        // The adapter starts with no data; the page-0 fetch below supplies it.
        adapter = new ArticleListAdapter(
                null,
                new MyRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // getModel may return null for a position it has no article for, and such
                        // clicks are ignored.
                        Article article = adapter.getModel(position);
                        if (article != null) {
                            switch (article.type) {
                                // Type 1 opens ArticleDetailActivity with the whole article as an
                                // extra, type 2 opens WebViewActivity with its url, and any other
                                // value is only logged.
                                case 1:
                                    Intent intent = new Intent(activity, ArticleDetailActivity.class);
                                    intent.putExtra("article", article);
                                    startActivity(intent);
                                    break;
                                case 2:
                                    Intent webViewIntent = new Intent(activity, WebViewActivity.class);
                                    webViewIntent.putExtra("url", article.url);
                                    startActivity(webViewIntent);
                                    break;
                                default:
                                    Timber.i("Invalid article type: %d", article.type);
                            }
                        }
                    }

                    // Long presses are left without an action.
                    @Override
                    public void onItemLongClick(int position) {

                    }
                });
        recyclerView.setAdapter(adapter);

        // No refresh indicator is showing for the first load, so the completion runnable does
        // nothing.
        fetchArticlesThenUpdateView(0, new Runnable() {
            @Override
            public void run() {

            }
        });

        return view;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(final BGARefreshLayout refreshLayout) {
        fetchArticlesThenUpdateView(0, new Runnable() {
            @Override
            public void run() {
                refreshLayout.endRefreshing();
            }
        });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(final BGARefreshLayout refreshLayout) {
        fetchArticlesThenUpdateView(page + 1, new Runnable() {
            @Override
            public void run() {
                refreshLayout.endLoadingMore();
            }
        });
        // Returning true reports that loading is under way; endLoadingMore in the completion
        // runnable ends it.
        return true;
    }

    /**
     * Requests one page and calls next on every outcome (HTTP error, non-zero code, bad data,
     * network failure or success) so the caller's indicator always stops.
     */
    private void fetchArticlesThenUpdateView(final int newPage, @NonNull final Runnable next) {
        Retrofit retrofit = RetrofitManager.getInstance();
        ArticleService articleService = retrofit.create(ArticleService.class);
        Call<ListArticlesResponse.Builder> call = articleService.listArticles(newPage);
        call.enqueue(new Callback<ListArticlesResponse.Builder>() {
            @Override
            public void onResponse(Call<ListArticlesResponse.Builder> call,
                                   Response<ListArticlesResponse.Builder> response) {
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
                    final ListArticlesResponse.Builder builder = response.body();
                    // A non-zero code in a 2xx body goes to the shared handler and leaves the list
                    // and page as they were.
                    if (!builder.isCodeEqualZero()) {
                        runOnUiThread(next);
                        Utils.onResponseCodeNotEqualZero(activity, builder);
                    } else {
                        final ListArticlesResponse listArticlesResponse;
                        try {
                            // build() throws BuilderDataError for unusable data; the list and page
                            // then stay as they were.
                            listArticlesResponse = builder.build();
                        } catch (BuilderDataError builderDataError) {
                            runOnUiThread(next);
                            Utils.onResponseDataError(activity);
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                next.run();
                                // Page 0 replaces the adapter's data with a fresh ArrayList copy;
                                // later pages are appended. page is only set here, after the data
                                // is in the adapter.
                                if (newPage == 0) {
                                    ArrayList<Article> articleArrayList =
                                            new ArrayList<>(listArticlesResponse.data);
                                    adapter.setModelArrayList(articleArrayList);
                                    adapter.notifyDataSetChanged();
                                    page = 0;
                                } else {
                                    adapter.addModels(listArticlesResponse.data);
                                    adapter.notifyDataSetChanged();
                                    page = newPage;
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<ListArticlesResponse.Builder> call, Throwable t) {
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
