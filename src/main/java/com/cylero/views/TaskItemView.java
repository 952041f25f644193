/*
 * A list row that shows one Task. init inflates task_item_view into this view and binds an icon, a
 * content text and a gold text. setModel then picks the icon from the task type and fills both
 * texts, so it needs init's binding to have run first.
 */
package com.cylero.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylero.R;
import com.cylero.models.Task;

public class TaskItemView extends SubView<Task> {
    @BindView(R.id.task_icon_image_view)
    ImageView taskIconImageView;

    @BindView(R.id.content_text_view)
    TextView contentTextView;

    @BindView(R.id.gold_text_view)
    TextView goldTextView;

    public TaskItemView(Context context) {
        super(context);
    }

    public TaskItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TaskItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, @Nullable AttributeSet attrs) {
        final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.task_item_view, this, true);
        // Binding must follow inflation, because the three @BindView fields are looked up among
        // the children just added.
        ButterKnife.bind(this);
    }

    @Override
    public void setModel(@NonNull Task model) {
        // 1: daily task, 2: normal task
        switch (model.type) {
            // A type matching neither constant leaves the icon untouched, so a reused row keeps
            // whatever icon it showed before.
            case Task.TYPE_DAILY:
                taskIconImageView.setImageResource(R.drawable.task_icon_daily);
                break;
            case Task.TYPE_NORMAL:
                taskIconImageView.setImageResource(R.drawable.task_icon_normal);
                break;
        }
        contentTextView.setText(model.content);
        // The number is turned into a String because TextView.setText(int) would treat it as a
        // resource id; gold 50 is shown as "50".
        goldTextView.setText(String.valueOf(model.gold));
    }
}
