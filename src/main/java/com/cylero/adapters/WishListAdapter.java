/*
 * Shows Wish models in a RecyclerView. MyRecyclerViewAdapter supplies the list handling, binding
 * and click forwarding, and this class only inflates each row.
 */
package com.cylero.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylero.R;
import com.cylero.models.Wish;
import com.cylero.views.WishItemView;

import java.util.ArrayList;

public class WishListAdapter extends MyRecyclerViewAdapter<Wish> {
    public WishListAdapter(@Nullable ArrayList<Wish> modelArrayList, @Nullable OnItemClickListener onItemClickListener) {
        super(modelArrayList, onItemClickListener);
    }

    @Override
    public ViewHolder<Wish> onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // attachToRoot is false so the row receives the RecyclerView's layout params while the
        // RecyclerView attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.wish_list_item_view, parent, false);
        // Binding calls setModel on this view, so it must be the wish SubView in the inflated row.
        WishItemView wishItemView = view.findViewById(R.id.wish_item_view);
        return new ViewHolder<>(view, wishItemView);
    }

}
