/*
 * Lets the user withdraw part of a gold balance passed in under GOLD_FIELD. The entered amount is
 * checked for being empty and for parsing as an integer, then a confirmation dialog leads to
 * withdraw. withdraw shows a loading dialog and sends the amount to the balance service. On
 * success the local balance is reduced and redrawn, a toast is shown and the activity finishes;
 * the SimpleCallback's final runnable closes the loading dialog.
 */
package com.cylero;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cylero.api.BalanceService;
import com.cylero.misc.DialogUtils;
import com.cylero.misc.SimpleCallback;
import com.cylero.misc.StringUtils;
import com.cylero.models.BaseResponse;
import com.cylero.validators.StringValidator;
import com.cylero.views.MyToolbar;

import retrofit2.Call;
import retrofit2.Retrofit;

import timber.log.Timber;

public class WithdrawActivity extends AppCompatActivity {

    public static final String GOLD_FIELD = "gold";

    @BindView(R.id.withdraw_amount_edit_text)
    EditText withdrawAmountEditText;
    @BindView(R.id.accumulative_gold_text_view)
    TextView accumulativeGoldTextView;

    /**
     * Balance shown on screen; it is set once from the intent and lowered only after a successful
     * withdrawal.
     */
    private int gold = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        Timber.tag(WithdrawActivity.class.getName());
        Intent intent = getIntent();
        // The extra is required, since without this check a missing value would silently fall back
        // to the default of 0.
        if (!intent.hasExtra(GOLD_FIELD)) {
            throw new AssertionError();
        }
        // Passing the current field as the default keeps 0 if the extra cannot be read as an int.
        gold = intent.getIntExtra(GOLD_FIELD, gold);
        ButterKnife.bind(this);
        MyToolbar toolbar = ButterKnife.findById(this, R.id.toolbar);
        toolbar.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        accumulativeGoldTextView.setText(String.valueOf(gold));
        Button confirmWithdrawButton = ButterKnife.findById(this, R.id.confirm_exchange_button);
        confirmWithdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmWithdraw();
            }
        });
    }

    /**
     * Validates in two steps with a toast for each failure: empty text first, then text that
     * StringUtils.toInteger cannot turn into a number, signalled by null. Only a parsed amount
     * reaches the confirmation dialog.
     */
    private void confirmWithdraw() {
        String amountString = withdrawAmountEditText.getText().toString();
        if (StringValidator.isEmpty(amountString)) {
            Toast.makeText(this, R.string.please_input_withdraw_amount, Toast.LENGTH_LONG).show();
        } else {
            // Boxed so that null can signal a failed parse; it is unboxed when passed to withdraw.
            final Integer amount = StringUtils.toInteger(amountString);
            if (amount == null) {
                Toast.makeText(this, R.string.invalid_withdraw_amount, Toast.LENGTH_LONG).show();
            } else {
                new MaterialDialog.Builder(this)
                        .title(R.string.confirm_withdraw)
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Cancel has no handler, so only the positive button starts the
                                // request.
                                withdraw(amount);
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * The amount goes to the server as entered; the local gold value changes only inside the
     * success handler.
     */
    private void withdraw(final int amount) {
        final MaterialDialog loadingDialog = DialogUtils.showLoadingDialog(this);
        Retrofit retrofit = RetrofitManager.getInstance();
        BalanceService balanceService = retrofit.create(BalanceService.class);
        Call<BaseResponse.Builder> call = balanceService.withdraw(amount);
        SimpleCallback.OnSuccess<BaseResponse> onSuccess = new SimpleCallback.OnSuccess<BaseResponse>() {
            @Override
            public void run(@NonNull BaseResponse response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with gold at 120 and an amount of 50, the view shows 120 - 50 =
                        // 70 just before the activity closes.
                        gold -= amount;
                        accumulativeGoldTextView.setText(String.valueOf(gold));
                        Toast.makeText(WithdrawActivity.this, R.string.withdraw_success,
                                Toast.LENGTH_LONG).show();
                        WithdrawActivity.this.finish();
                    }
                });
            }
        };
        call.enqueue(new SimpleCallback<>(this, onSuccess, new Runnable() {
            @Override
            public void run() {
                // This is the SimpleCallback's completion step, closing the loading dialog opened
                // at the start of withdraw.
                loadingDialog.dismiss();
            }
        }));
    }
}
