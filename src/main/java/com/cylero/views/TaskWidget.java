/*
 * A card showing a task category title, a "view all" button, and up to two task rows. init reads
 * the taskTitle attribute, inflates task_widget, binds the title, button and containers, and looks
 * up both row views by id into a fixed array. setTasks chooses between an empty-list tip and the
 * task container, fills the rows, and makes each shown row open TaskDetailActivity for its task.
 */
package com.cylero.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylero.R;
import com.cylero.TaskDetailActivity;
import com.cylero.models.Task;

import java.util.List;

public class TaskWidget extends LinearLayout {
    @BindView(R.id.task_category_text_view)
    TextView taskCategoryTextView;

    @BindView(R.id.view_all_button)
    Button viewAllButton;

    @BindView(R.id.not_task_tip_container)
    FrameLayout notTaskTipContainer;

    @BindView(R.id.task_container)
    LinearLayout taskContainer;

    /**
     * Two fixed slots; tasks after index 1 are never shown.
     */
    private final TaskItemView[] taskItemViewArray = new TaskItemView[2];

    public TaskWidget(Context context) {
        // Passing null attrs means getString returns null and the title starts empty.
        super(context, null);
        init(context, null);
    }

    public TaskWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TaskWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TaskWidget, 0, 0);
        // The title is null if unset.
        final String taskCategoryTitle = a.getString(R.styleable.TaskWidget_taskTitle);
        a.recycle();

        final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.task_widget, this, true);
        ButterKnife.bind(this);

        taskCategoryTextView.setText(taskCategoryTitle);

        // The rows are looked up by id after inflation rather than through @BindView, so the
        // binding class does not set or clear them.
        taskItemViewArray[0] = ButterKnife.findById(this, R.id.task_item_view_1);
        taskItemViewArray[1] = ButterKnife.findById(this, R.id.task_item_view_2);
    }

    public void setTaskCategoryTitle(String taskCategoryTitle) {
        if (taskCategoryTextView == null) {
            throw new AssertionError();
        }

        taskCategoryTextView.setText(taskCategoryTitle);
    }

    public void setOnViewAllButtonClickListener(OnClickListener onClickListener) {
        if (viewAllButton == null) {
            throw new AssertionError();
        }

        viewAllButton.setOnClickListener(onClickListener);
    }

    public void setTasks(@Nullable List<Task> taskList) {
        // A null list is handled the same as an empty one.
        final int taskNum = taskList == null ? 0 : taskList.size();
        // On this branch the rows are left untouched; they keep their old models but are hidden
        // along with their container.
        if (taskNum == 0) {
            // 无任务
            viewAllButton.setVisibility(View.GONE);

            notTaskTipContainer.setVisibility(View.VISIBLE);
            taskContainer.setVisibility(View.GONE);
        } else {
            viewAllButton.setVisibility(View.VISIBLE);

            notTaskTipContainer.setVisibility(View.GONE);
            taskContainer.setVisibility(View.VISIBLE);

            // For example, one task fills slot 0 and hides slot 1, while five tasks fill both
            // slots with tasks 0 and 1.
            for (int i = 0, length = taskItemViewArray.length; i < length; ++i) {
                final TaskItemView taskItemView = taskItemViewArray[i];
                if (i < taskNum) {
                    final Task task = taskList.get(i);
                    taskItemView.setModel(task);
                    taskItemView.setVisibility(View.VISIBLE);

                    // Each call sets a new listener on the row, replacing the old one, and it
                    // captures this call's task.
                    taskItemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The context is fetched when the click happens, and the task is
                            // passed under the "task" key.
                            final Context context = getContext();
                            final Intent intent = new Intent(context, TaskDetailActivity.class);
                            intent.putExtra("task", task);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    taskItemView.setVisibility(View.GONE);
                }
            }
        }
    }
}
