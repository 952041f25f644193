/*
 * Displays one Article row as three text fields. init inflates the shared simple_item_view layout
 * into this view and binds its text views. setModel then copies the title, update time and content
 * from the model into them.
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
import com.cylero.models.Article;

public class ArticleItemView extends SubView<Article> {
    @BindView(R.id.title_text_view)
    TextView titleTextView;
    @BindView(R.id.content_text_view)
    TextView contentTextView;
    @BindView(R.id.updated_at_text_view)
    TextView updatedAtTextView;

    public ArticleItemView(Context context) {
        super(context);
    }

    public ArticleItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ArticleItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, @Nullable AttributeSet attrs) {
        ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.simple_item_view, this, true);
        ButterKnife.bind(this);
    }

    @Override
    public void setModel(Article model) {
        // All three texts are replaced on every call, so a reused view shows only the latest
        // model.
        titleTextView.setText(model.title);
        updatedAtTextView.setText(model.updatedAt);
        contentTextView.setText(model.content);
    }
}
