/*
 * Shows Activity models in a RecyclerView. MyRecyclerViewAdapter holds the list, binds each model
 * and handles clicks, so this class only supplies how a row's view is built.
 */
package com.cylero.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylero.R;
import com.cylero.models.Activity;
import com.cylero.views.ActivityItemView;

import java.util.ArrayList;

public class ActivityListAdapter extends MyRecyclerViewAdapter<Activity> {
    public ActivityListAdapter(@Nullable ArrayList<Activity> modelArrayList, @Nullable OnItemClickListener onItemClickListener) {
        super(modelArrayList, onItemClickListener);
    }

    @Override
    public ViewHolder<Activity> onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // attachToRoot is false so the row takes its layout params from the RecyclerView while the
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_list_item_view, parent, false);
        // The found view must be a SubView<Activity> so the base adapter can push each model into
        // it.
        ActivityItemView activityItemView = view.findViewById(R.id.activity_item_view);
        return new ViewHolder<>(view, activityItemView);
    }

}
