/*
 * Base RecyclerView adapter that holds an optional model list and binds each model to a SubView,
 * while subclasses build the rows in onCreateViewHolder. Binding pushes the model into the SubView
 * and installs click and long-click handlers. These report the holder's current adapter position
 * to the optional OnItemClickListener. The list can be replaced or appended to after construction,
 * and getItemCount reads whichever list is held at the time.
 */
package com.cylero.adapters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cylero.views.SubView;

import java.util.ArrayList;
import java.util.List;

public abstract class MyRecyclerViewAdapter<T> extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder<T>> {

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    /**
     * Keeps the row's SubView so binding does not have to look it up again.
     */
    static class ViewHolder<T> extends RecyclerView.ViewHolder {
        final SubView<T> subView;

        ViewHolder(View itemView, SubView<T> subView) {
            super(itemView);
            this.subView = subView;
        }
    }

    private ArrayList<T> modelArrayList = null;
    private OnItemClickListener onItemClickListener = null;

    MyRecyclerViewAdapter(@Nullable ArrayList<T> modelArrayList, @Nullable OnItemClickListener onItemClickListener) {
        this.modelArrayList = modelArrayList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder<T> holder, int position) {
        // RecyclerView only binds positions below getItemCount, and a null list reports zero
        // items, so this get runs only on a non-null list.
        final T model = modelArrayList.get(position);
        holder.subView.setModel(model);
        holder.subView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time rather than captured when the row is
                    // bound, so it stays correct after items shift without a rebind.
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        holder.subView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true marks the long press as consumed only when a listener received
                // it; otherwise the event is left unhandled.
                boolean result = false;
                if (onItemClickListener != null) {
                    onItemClickListener.onItemLongClick(holder.getAdapterPosition());
                    result = true;
                }
                return result;
            }
        });
    }

    @Override
    public int getItemCount() {
        return modelArrayList == null ? 0 : modelArrayList.size();
    }

    public void setModelArrayList(@Nullable ArrayList<T> modelArrayList) {
        this.modelArrayList = modelArrayList;
    }

    public void addModels(@NonNull List<T> modelList) {
        // Appending to a null list starts a new list, so the adapter's first batch can arrive
        // through addModels.
        if (modelArrayList == null) {
            modelArrayList = new ArrayList<>();
        }
        for (T model : modelList) {
            modelArrayList.add(model);
        }
    }

    public T getModel(int position){
        // A null list or a position at or past its size, such as 5 on a five-item list, returns
        // null instead of throwing.
        return modelArrayList == null || position >= modelArrayList.size() ? null : modelArrayList.get(position);
    }
}
