/*
 * Shows one article passed in through the intent: its title, its creation time inserted into a
 * format string, and its content. Reading only, no network. A missing article extra throws, so
 * callers must always put a Parcelable under `ARTICLE_FIELD`.
 */
package com.cylero;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylero.models.Article;
import com.cylero.views.MyToolbar;

public class ArticleDetailActivity extends AppCompatActivity {
    public static final String ARTICLE_FIELD = "article";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_detail);

        Intent intent = getIntent();
        Article article = intent.getParcelableExtra(ARTICLE_FIELD);
        if (article == null) {
            throw new AssertionError();
        }

        ButterKnife.bind(this);

        MyToolbar toolbar = ButterKnife.findById(this, R.id.toolbar);
        toolbar.setTitle(getString(R.string.discovery));
        toolbar.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleTextView = ButterKnife.findById(this, R.id.title_text_view);
        titleTextView.setText(article.title);

        TextView createdAtTextView = ButterKnife.findById(this, R.id.created_at_text_view);
        // The format resource is expected to hold one placeholder, which `createdAt` fills.
        createdAtTextView.setText(String.format(getString(R.string.publish_time_with_colon_x),
                article.createdAt));

        TextView contentTextView = ButterKnife.findById(this, R.id.content_text_view);
        contentTextView.setText(article.content);
    }
}
