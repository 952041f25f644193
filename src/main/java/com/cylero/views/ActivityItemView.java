/*
 * Displays one Activity row. init inflates activity_item_view into this view and binds its child
 * views. setModel then copies the avatar, title and content from the model into those views,
 * fetching the avatar image with Picasso from the server's avatar upload path.
 */
package com.cylero.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylero.Config;
import com.cylero.R;
import com.cylero.models.Activity;
import com.cylero.validators.StringValidator;
import com.squareup.picasso.Picasso;

public class ActivityItemView extends SubView<Activity> {
    @BindView(R.id.avatar_image_view)
    ImageView avatarImageView;
    @BindView(R.id.title_text_view)
    TextView titleTextView;
    @BindView(R.id.content_text_view)
    TextView contentTextView;

    public ActivityItemView(Context context) {
        super(context);
    }

    public ActivityItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivityItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ActivityItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, @Nullable AttributeSet attrs) {
        ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_item_view, this, true);
        ButterKnife.bind(this);
    }

    @Override
    public void setModel(Activity model) {
        // With an empty or null avatar the image view is left unchanged and keeps whatever it
        // already shows.
        if (!StringValidator.isEmpty(model.avatar)) {
            // The URL is Config.server, then uploads/avatars/, then the file name; avatar "a.png"
            // gives Config.server + "uploads/avatars/a.png", and Picasso loads it into the view
            // asynchronously.
            Picasso.with(getContext())
                    .load(Config.server + "uploads/avatars/" + model.avatar)
                    .into(avatarImageView);
        }
        titleTextView.setText(model.title);
        contentTextView.setText(model.content);
    }
}
