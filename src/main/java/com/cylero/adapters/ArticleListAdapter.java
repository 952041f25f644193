/*
 * Shows Article models in a RecyclerView. MyRecyclerViewAdapter holds the list, binds each model
 * and handles clicks, so this class only builds each row's view.
 */
package com.cylero.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylero.R;
import com.cylero.models.Article;
import com.cylero.views.ArticleItemView;

import java.util.ArrayList;

public class ArticleListAdapter extends MyRecyclerViewAdapter<Article> {
    public ArticleListAdapter(@Nullable ArrayList<Article> modelArrayList, @Nullable OnItemClickListener onItemClickListener) {
        super(modelArrayList, onItemClickListener);
    }

    @Override
    public ViewHolder<Article> onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Passing the parent with attachToRoot false gives the row correct layout params but
        // leaves attaching it to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.article_list_item_view, parent, false);
        // Binding later calls setModel on this view, so it must be the article SubView inside the
        // inflated row.
        ArticleItemView articleItemView = view.findViewById(R.id.article_item_view);
        return new ViewHolder<>(view, articleItemView);
    }

}
