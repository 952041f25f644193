package com.cylero;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylero.api.BalanceService;
import com.cylero.misc.SimpleCallback;
import com.cylero.models.Balance;
import com.cylero.models.GetBalanceDetailResponse;
import com.cylero.views.BalanceItemView;
import com.cylero.views.MyToolbar;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Shows one balance record passed in the "balance" extra. A manual record (type 2) of the user's
 * own gets a "modify" right button; after a successful update the record is fetched again.
 */
public class BalanceDetailActivity extends AppCompatActivity {
    public static final String BALANCE_FIELD = "balance";

    @BindView(R.id.toolbar) MyToolbar toolbar;
    @BindView(R.id.balance_item_view) BalanceItemView balanceItemView;
    @BindView(R.id.describe_text_view) TextView describeTextView;
    @BindView(R.id.created_at_text_view) TextView createdAtTextView;

    private final static int START_UPDATE_BALANCE_ACTIVITY_REQUEST_CODE = 1;

    private Balance balance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_detail);
        // The balance is required; starting this screen without it throws AssertionError.
        this.balance = getIntent().getParcelableExtra(BALANCE_FIELD);
        if (this.balance == null) {
            throw new AssertionError();
        }
        ButterKnife.bind(this);
        this.toolbar.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only manual records can be updated, and only by their creator.
        if (this.balance.type == Balance.TYPE_MANUAL && this.balance.creatorId == Config.userId) {
            this.toolbar.setRightButtonText(getString(R.string.modify));
            this.toolbar.setOnRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startUpdateBalanceActivity();
                }
            });
        }
        updateView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case START_UPDATE_BALANCE_ACTIVITY_REQUEST_CODE:
                // The update screen returns no data, so the saved record is fetched again.
                if (resultCode == UpdateBalanceActivity.UPDATE_BALANCE_SUCCESS) {
                    fetchBalanceThenUpdateView();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Type and amount are shown by BalanceItemView, the same way as in the balance lists.
     */
    private void updateView() {
        this.balanceItemView.setModel(this.balance);
        this.describeTextView.setText(this.balance.describe);
        this.createdAtTextView.setText(String.format(getString(R.string.create_time_with_colon_x),
                this.balance.createdAt));
    }

    private void startUpdateBalanceActivity() {
        Intent intent = new Intent(this, UpdateBalanceActivity.class);
        intent.putExtra(UpdateBalanceActivity.BALANCE_FIELD, this.balance);
        startActivityForResult(intent, START_UPDATE_BALANCE_ACTIVITY_REQUEST_CODE);
    }

    private void fetchBalanceThenUpdateView() {
        Retrofit retrofit = RetrofitManager.getInstance();
        BalanceService balanceService = retrofit.create(BalanceService.class);
        Call<GetBalanceDetailResponse.Builder> call = balanceService.getBalanceDetail(this.balance.id);
        SimpleCallback.OnSuccess<GetBalanceDetailResponse> onSuccess = new SimpleCallback.OnSuccess<GetBalanceDetailResponse>() {
            @Override
            public void run(@NonNull final GetBalanceDetailResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Kept, so a second modify starts from the saved values.
                        balance = response.data;
                        updateView();
                    }
                });
            }
        };
        call.enqueue(new SimpleCallback<>(this, onSuccess, null));
    }
}
