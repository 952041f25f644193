/*
 * A list row that shows one Wish. init inflates the simple_item_view layout into this view and
 * binds a title, a timestamp and a content text. setModel copies the wish's name, updatedAt and
 * describe into those three views in that order.
 */
package com.cylero.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylero.R;
import com.cylero.models.Wish;

public class WishItemView extends SubView<Wish> {
    @BindView(R.id.title_text_view)
    TextView titleTextView;

    @BindView(R.id.updated_at_text_view)
    TextView updatedAtTextView;

    @BindView(R.id.content_text_view)
    TextView contentTextView;

    public WishItemView(Context context) {
        super(context);
    }

    public WishItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WishItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WishItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, @Nullable AttributeSet attrs) {
        final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout must contain title_text_view, updated_at_text_view and content_text_view, or
        // binding fails.
        layoutInflater.inflate(R.layout.simple_item_view, this, true);
        ButterKnife.bind(this);
    }

    @Override
    public void setModel(Wish model) {
        // Unlike TaskItemView.setModel, the parameter has no @NonNull annotation, but a null model
        // still fails at the first field read.
        titleTextView.setText(model.name);
        updatedAtTextView.setText(model.updatedAt);
        contentTextView.setText(model.describe);
    }
}
