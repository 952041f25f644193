/*
 * Lists Balance models in a RecyclerView. The inherited adapter keeps the model list, binds rows
 * and forwards clicks, so this subclass only creates the row views.
 */
package com.cylero.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylero.R;
import com.cylero.models.Balance;
import com.cylero.views.BalanceItemView;

import java.util.ArrayList;

public class BalanceListAdapter extends MyRecyclerViewAdapter<Balance> {
    public BalanceListAdapter(@Nullable ArrayList<Balance> modelArrayList, @Nullable OnItemClickListener onItemClickListener) {
        super(modelArrayList, onItemClickListener);
    }

    @Override
    public ViewHolder<Balance> onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // With attachToRoot false, the RecyclerView's layout params apply to the row but the
        // RecyclerView does the attaching.
        View view = LayoutInflater.from(context).inflate(R.layout.balance_list_item_view, parent, false);
        // The holder keeps this view so binding can set each Balance on it directly.
        BalanceItemView balanceItemView = view.findViewById(R.id.balance_item_view);
        return new ViewHolder<>(view, balanceItemView);
    }

}
