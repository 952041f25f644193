/*
 * Lists Task models in a RecyclerView. The inherited adapter handles the model list, binding and
 * clicks, and this subclass only creates the row views.
 */
package com.cylero.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylero.R;
import com.cylero.models.Task;
import com.cylero.views.TaskItemView;

import java.util.ArrayList;

public class TaskListAdapter extends MyRecyclerViewAdapter<Task> {
    public TaskListAdapter(@Nullable ArrayList<Task> modelArrayList, @Nullable OnItemClickListener onItemClickListener) {
        super(modelArrayList, onItemClickListener);
    }

    @Override
    public ViewHolder<Task> onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // With attachToRoot false, the RecyclerView's layout params apply to the row while the
        // RecyclerView handles attaching it.
        View view = LayoutInflater.from(context).inflate(R.layout.task_list_item_view, parent, false);
        // The base adapter sets each Task and the click handlers on this view when it binds a row.
        TaskItemView taskItemView = view.findViewById(R.id.task_item_view);
        return new ViewHolder<>(view, taskItemView);
    }

}
