/*
 * Records one income or outgoing entry. The picker dialog fills the `isIncome` field, and the
 * submit handler reads it. Submit checks the description, then the direction, then the amount. It
 * then shows a loading dialog and sends a signed amount through `BalanceService`. On success it
 * shows the server's message and closes the screen. Each check that fails shows a toast and stops
 * before any request is made.
 */
package com.cylero;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cylero.api.BalanceService;
import com.cylero.misc.DialogUtils;
import com.cylero.misc.SimpleCallback;
import com.cylero.misc.StringUtils;
import com.cylero.models.BaseResponse;
import com.cylero.validators.StringValidator;
import com.cylero.views.InputBox;
import com.cylero.views.MyToolbar;
import com.cylero.views.PickerButton;

import retrofit2.Call;
import retrofit2.Retrofit;

import timber.log.Timber;

public class AddBalanceActivity extends AppCompatActivity {
    /**
     * Has three states. It stays null until the user picks from the dialog, then holds true for
     * income and false for outgoing. The submit handler refuses to send while it is still null.
     */
    private Boolean isIncome = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_or_update_balance);
        // Timber applies a tag set this way only to the next log call on the current thread, not
        // to every later call.
        Timber.tag(AddBalanceActivity.class.getName());

        ButterKnife.bind(this);

        final MyToolbar toolbar = ButterKnife.findById(this, R.id.toolbar);
        toolbar.setTitle(getString(R.string.input_income_or_outgoing));
        toolbar.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final EditText balanceDescribeEditText = ButterKnife.findById(this, R.id.balance_describe_edit_text);

        final InputBox moneyInputBox = ButterKnife.findById(this, R.id.money_input_box);

        final PickerButton incomeOrOutgoingPickerButton = ButterKnife.findById(this, R.id.income_or_outgoing_picker_button);
        incomeOrOutgoingPickerButton.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(AddBalanceActivity.this)
                        .title(R.string.please_select_income_or_outgoing)
                        .items(getString(R.string.income), getString(R.string.outgoing))
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // `which` is the position in the `items(...)` list, so 0 is income
                                // and 1 is outgoing. If the list is reordered, these cases must be
                                // swapped to match.
                                switch (which) {
                                    case 0:
                                        isIncome = true;
                                        break;
                                    case 1:
                                        isIncome = false;
                                        break;
                                    default:
                                        throw new AssertionError();
                                }

                                String displayedText = StringUtils.nullToEmpty(text);
                                // The label and the value are the same text, because the direction
                                // itself is kept in `isIncome` rather than in the button's
                                // selection.
                                Pair<String, String> selection = Pair.create(displayedText, displayedText);

                                incomeOrOutgoingPickerButton.setSelection(selection);
                            }
                        })
                        .show();
            }
        });

        Button submitButton = ButterKnife.findById(this, R.id.submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = AddBalanceActivity.this;

                String amountText;
                Integer amount;

                String describe = balanceDescribeEditText.getText().toString();
                // The checks run in screen order: description, direction, amount. Only the first
                // problem found is reported.
                if (StringValidator.isEmpty(describe)) {
                    Toast.makeText(activity, R.string.please_input_balance_describe, Toast.LENGTH_LONG).show();
                    return;
                }

                if (isIncome == null) {
                    Toast.makeText(activity, R.string.please_select_income_or_outgoing, Toast.LENGTH_LONG).show();
                    return;
                }

                amountText = moneyInputBox.getText();
                if (StringValidator.isEmpty(amountText)) {
                    Toast.makeText(activity, R.string.please_input_amount, Toast.LENGTH_LONG).show();
                    return;
                }
                // A null result means the text could not be read as an integer, which is reported
                // separately from an empty field.
                amount = StringUtils.toInteger(amountText);
                if (amount == null) {
                    Toast.makeText(activity, R.string.invalid_amount, Toast.LENGTH_LONG).show();
                    return;
                }

                // The dialog is shown before the request is queued. It is dismissed by the
                // Runnable handed to `SimpleCallback` below, not by the success path.
                final MaterialDialog loadingDialog = DialogUtils.showLoadingDialog(AddBalanceActivity.this);

                Retrofit retrofit = RetrofitManager.getInstance();
                BalanceService balanceService = retrofit.create(BalanceService.class);
                // The direction becomes the sign of the amount. Entering 150 as income sends 150,
                // and entering 150 as outgoing sends -150.
                Call<BaseResponse.Builder> call = balanceService.addBalance(isIncome ? amount : -amount, describe);
                call.enqueue(new SimpleCallback<>(
                        AddBalanceActivity.this,
                        new SimpleCallback.OnSuccess<BaseResponse>() {
                            @Override
                            public void run(@NonNull final BaseResponse baseResponse) {
                                // `runOnUiThread` makes the toast and `finish()` run on the main
                                // thread, whatever thread the success callback arrives on.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(AddBalanceActivity.this, baseResponse.msg, Toast.LENGTH_LONG).show();
                                        finish();
                                    }
                                });
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                            }
                        }
                ));
            }
        });
    }
}
