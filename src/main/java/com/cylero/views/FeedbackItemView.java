/*
 * Row view that displays one Feedback item. init inflates simple_item_view into this view and
 * binds its three text views. setModel then fills them with an answered or unanswered title, the
 * update time and the content. setModel depends on init having run, because the text views stay
 * null until they are bound.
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
import com.cylero.models.Feedback;

public class FeedbackItemView extends SubView<Feedback> {
    @BindView(R.id.title_text_view)
    TextView titleTextView;

    @BindView(R.id.updated_at_text_view)
    TextView updatedAtTextView;

    @BindView(R.id.content_text_view)
    TextView contentTextView;

    public FeedbackItemView(Context context) {
        super(context);
    }

    public FeedbackItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument View constructor exists only from Lollipop onward, hence the TargetApi
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FeedbackItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(final Context context, @Nullable final AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.simple_item_view, this, true);
        ButterKnife.bind(this);
    }

    @Override
    public void setModel(Feedback model) {
        // Only Feedback.ANSWERED gives the answered title; any other type value shows the
        // unanswered one.
        titleTextView.setText(model.type == Feedback.ANSWERED ? R.string.answered : R.string.unanswered);
        updatedAtTextView.setText(model.updatedAt);
        contentTextView.setText(model.content);
    }
}
