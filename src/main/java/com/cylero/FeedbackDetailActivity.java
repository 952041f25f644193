/*
 * Reads one feedback record from the starting intent and fills the detail screen's views from it.
 * Each view is looked up directly rather than through bound fields. The toolbar's back button
 * closes the screen, and nothing is fetched or saved here.
 */
package com.cylero;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cylero.models.Feedback;
import com.cylero.views.MyToolbar;

/**
 * Shows one Feedback passed as a Parcelable extra: its state, time, content and, once answered,
 * the answer.
 */
public class FeedbackDetailActivity extends AppCompatActivity {
    /**
     * Callers must put the Feedback under this key.
     */
    public static final String FEEDBACK_FIELD = "feedback";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback_detail);

        // This is null when the extra is absent.
        Feedback feedback = getIntent().getParcelableExtra(FEEDBACK_FIELD);
        // A missing extra crashes at once instead of showing empty fields.
        if (feedback == null) {
            throw new AssertionError();
        }

        // Views can be found only after setContentView. findById casts the result to the declared
        // type.
        MyToolbar toolbar = ButterKnife.findById(this, R.id.toolbar);
        toolbar.setTitle(getString(R.string.feedback));
        toolbar.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleTextView = ButterKnife.findById(this, R.id.title_text_view);
        // Any type other than ANSWERED shows the unanswered text.
        titleTextView.setText(feedback.type == Feedback.ANSWERED ? R.string.answered : R.string.unanswered);

        TextView createdAtTextView = ButterKnife.findById(this, R.id.created_at_text_view);
        // createdAt is put into the format string as it arrives, with no date formatting done
        // here.
        createdAtTextView.setText(String.format(getString(R.string.create_time_with_colon_x),
                feedback.createdAt));

        TextView contentTextView = ButterKnife.findById(this, R.id.content_text_view);
        contentTextView.setText(feedback.content);

        // The answer part stays hidden while there is no answer.
        if (feedback.answer != null) {
            TextView answerTextView = ButterKnife.findById(this, R.id.answer_text_view);
            answerTextView.setText(feedback.answer);
            View answerLayout = ButterKnife.findById(this, R.id.answer_layout);
            answerLayout.setVisibility(View.VISIBLE);
        }
    }
}
