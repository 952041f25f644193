/*
 * Shows one wish passed in through the launching intent under WISH_FIELD, filling the title,
 * creation time and description views from it. When the wish's creatorId equals Config.userId, the
 * toolbar's right button opens the add-or-update dialog prefilled with the wish. The dialog's
 * callback shows a loading dialog, sends updateWish for the wish's id through Retrofit, and writes
 * the new name and description into the views on success. The SimpleCallback's final runnable then
 * dismisses the loading dialog.
 */
package com.cylero;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cylero.api.WishService;
import com.cylero.misc.DialogUtils;
import com.cylero.misc.SimpleCallback;
import com.cylero.models.BaseResponse;
import com.cylero.models.Wish;
import com.cylero.views.MyToolbar;

import retrofit2.Call;
import retrofit2.Retrofit;

public class WishDetailActivity extends AppCompatActivity {

    public static final String WISH_FIELD = "wish";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_detail);
        // The suppression covers getIntent(); a missing extra gives null, which the check below
        // turns into an AssertionError, so everything after it can read wish fields directly.
        @SuppressWarnings("ConstantConditions")
        final Wish wish = getIntent().getParcelableExtra(WISH_FIELD);
        if (wish == null) {
            throw new AssertionError();
        }
        ButterKnife.bind(this);
        MyToolbar toolbar = ButterKnife.findById(this, R.id.toolbar);
        toolbar.setTitle(getString(R.string.wish));
        toolbar.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final TextView titleTextView = ButterKnife.findById(this, R.id.title_text_view);
        titleTextView.setText(wish.name);
        TextView createdAtTextView = ButterKnife.findById(this, R.id.created_at_text_view);
        // The format string comes from resources and receives wish.createdAt as its single
        // argument.
        createdAtTextView.setText(String.format(getString(R.string.create_time_with_colon_x), wish.createdAt));
        final TextView contentTextView = ButterKnife.findById(this, R.id.content_text_view);
        contentTextView.setText(wish.describe);

        // 如果该愿望是自己的,可以修改
        if (wish.creatorId == Config.userId) {
            // Only the creator gets the modify button; for anyone else this method sets no
            // right-button text or listener.
            toolbar.setRightButtonText(getString(R.string.modify));
            toolbar.setOnRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.WishCallback callback = new DialogUtils.WishCallback() {
                        @Override
                        public void run(@NonNull final String name, @NonNull final String describe) {
                            // The loading dialog is shown before the request is queued and is
                            // closed only from the SimpleCallback's final runnable, which moves to
                            // the UI thread before dismissing.
                            final MaterialDialog loadingDialog = DialogUtils.showLoadingDialog(WishDetailActivity.this);
                            Retrofit retrofit = RetrofitManager.getInstance();
                            WishService wishService = retrofit.create(WishService.class);
                            // The request carries the edited name and description together with
                            // the id of the wish this screen was opened with.
                            Call<BaseResponse.Builder> call = wishService.updateWish(name, describe, wish.id);
                            SimpleCallback.OnSuccess<BaseResponse> onSuccess = new SimpleCallback.OnSuccess<BaseResponse>() {
                                @Override
                                public void run(@NonNull BaseResponse response) {
                                    // The views change only after the server accepts the update,
                                    // using the values captured from the dialog.
                                    titleTextView.setText(name);
                                    contentTextView.setText(describe);
                                }
                            };
                            call.enqueue(new SimpleCallback<>(WishDetailActivity.this, onSuccess, new Runnable() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingDialog.dismiss();
                                        }
                                    });
                                }
                            }));
                        }
                    };

                    // Prefills the dialog with the wish as received; the callback above runs with
                    // whatever the user submits.
                    DialogUtils.showAddOrUpdateWishDialog(WishDetailActivity.this, wish.name, wish.describe, callback);
                }
            });
        }
    }

}
