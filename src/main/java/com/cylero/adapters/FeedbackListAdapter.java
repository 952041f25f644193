/*
 * Shows Feedback models in a RecyclerView. Model storage, binding and click forwarding come from
 * MyRecyclerViewAdapter, and this class only inflates and wraps each row.
 */
package com.cylero.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylero.R;
import com.cylero.models.Feedback;
import com.cylero.views.FeedbackItemView;

import java.util.ArrayList;

public class FeedbackListAdapter extends MyRecyclerViewAdapter<Feedback> {
    public FeedbackListAdapter(@Nullable ArrayList<Feedback> modelArrayList, @Nullable OnItemClickListener onItemClickListener) {
        super(modelArrayList, onItemClickListener);
    }

    @Override
    public ViewHolder<Feedback> onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // attachToRoot is false so the row gets the RecyclerView's layout params without being
        // added to it here.
        View view = LayoutInflater.from(context).inflate(R.layout.feedback_list_item_view, parent, false);
        // The base class binds through this SubView, calling setModel and setting click listeners
        // on it for every position.
        FeedbackItemView feedbackItemView = view.findViewById(R.id.feedback_item_view);
        return new ViewHolder<>(view, feedbackItemView);
    }

}
