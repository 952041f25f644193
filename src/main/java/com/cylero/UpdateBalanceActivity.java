/*
 * Edits an existing balance entry passed under BALANCE_FIELD. The form shows the amount as a
 * positive number with a separate income or outgoing choice, and submit folds that choice back
 * into the sign before sending it with the entry's id through BalanceService.updateBalance. The
 * isIncome field is shared by the prefill, the selection dialog and the submit handler. A loading
 * dialog covers the request, and on success the screen returns UPDATE_BALANCE_SUCCESS and closes.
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
import com.cylero.models.Balance;
import com.cylero.models.BaseResponse;
import com.cylero.validators.StringValidator;
import com.cylero.views.InputBox;
import com.cylero.views.MyToolbar;
import com.cylero.views.PickerButton;

import retrofit2.Call;
import retrofit2.Retrofit;

import timber.log.Timber;

public class UpdateBalanceActivity extends AppCompatActivity {
    public static final String BALANCE_FIELD = "balance";
    /**
     * Has the value 1, the same as RESULT_FIRST_USER and not RESULT_OK, so callers must compare
     * against this constant.
     */
    public static final int UPDATE_BALANCE_SUCCESS = 1;

    /**
     * Null means no direction has been chosen yet; submit will not send until the prefill or the
     * dialog sets it.
     */
    private Boolean isIncome = null;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_add_or_update_balance );
        Timber.tag( AddBalanceActivity.class.getName() );

        // The screen needs the entry to edit, so a missing extra fails at once.
        final Balance balance = getIntent().getParcelableExtra( BALANCE_FIELD );
        if ( balance == null ) {
            throw new AssertionError();
        }

        ButterKnife.bind( this );
        MyToolbar toolbar = ButterKnife.findById( this, R.id.toolbar );
        toolbar.setTitle( getString( R.string.modify_income_or_outgoing ) );
        toolbar.setOnBackButtonClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                finish();
            }
        } );

        final EditText balanceDescribeEditText = ButterKnife.findById( this, R.id.balance_describe_edit_text );
        balanceDescribeEditText.setText( balance.describe );

        final InputBox moneyInputBox = ButterKnife.findById( this, R.id.money_input_box );
        final PickerButton incomeOrOutgoingPickerButton = ButterKnife.findById( this, R.id.income_or_outgoing_picker_button );
        // The stored sign picks the direction and the box shows the magnitude. Money 30 shows 30
        // as income, money -30 shows 30 as outgoing, and zero counts as income. With no stored
        // amount, both stay unset.
        if ( balance.money != null ) {
            if ( balance.money.intValue() >= 0 ) {
                isIncome = true;

                moneyInputBox.setText( String.valueOf( balance.money ) );
                String income = getString( R.string.income );
                incomeOrOutgoingPickerButton.setSelection( Pair.create( income, income ) );
            } else {
                isIncome = false;

                moneyInputBox.setText( String.valueOf( -balance.money.intValue() ) );
                String outgoing = getString( R.string.outgoing );
                incomeOrOutgoingPickerButton.setSelection( Pair.create( outgoing, outgoing ) );
            }
        }
        incomeOrOutgoingPickerButton.setOnButtonClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                new MaterialDialog.Builder( UpdateBalanceActivity.this )
                        .title( R.string.please_select_income_or_outgoing )
                        .items( getString( R.string.income ), getString( R.string.outgoing ) )
                        .itemsCallback( new MaterialDialog.ListCallback() {
                            @SuppressWarnings( "unchecked" )
                            @Override
                            public void onSelection( MaterialDialog dialog, View view, int which, CharSequence text ) {
                                // Item positions follow the order passed to items: 0 is income and
                                // 1 is outgoing; any other index throws.
                                switch ( which ) {
                                    case 0:
                                        isIncome = true;
                                        break;
                                    case 1:
                                        isIncome = false;
                                        break;
                                    default:
                                        throw new AssertionError();
                                }

                                // The picked label is shown on the button, and a null label is
                                // shown as empty text.
                                String incomeOrOutgoingPickerButtonText = StringUtils.nullToEmpty( text );
                                incomeOrOutgoingPickerButton.setSelection( Pair.create( incomeOrOutgoingPickerButtonText, incomeOrOutgoingPickerButtonText ) );
                            }
                        } ).show();
            }
        } );

        Button submitButton = ButterKnife.findById( this, R.id.submit_button );
        submitButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                final Activity updateBalanceActivity = UpdateBalanceActivity.this;

                // Checks run in the order description, direction, amount present, amount parses;
                // the first failure shows its message and stops before the loading dialog appears.
                String balanceDescribe = balanceDescribeEditText.getText().toString();
                if ( StringValidator.isEmpty( balanceDescribe ) ) {
                    Toast.makeText( updateBalanceActivity, R.string.please_input_balance_describe, Toast.LENGTH_LONG ).show();
                    return;
                }
                if ( isIncome == null ) {
                    Toast.makeText( updateBalanceActivity, R.string.please_select_income_or_outgoing, Toast.LENGTH_LONG ).show();
                    return;
                }
                String moneyString = moneyInputBox.getText();
                if ( StringValidator.isEmpty( moneyString ) ) {
                    Toast.makeText( updateBalanceActivity, R.string.please_input_amount, Toast.LENGTH_LONG ).show();
                    return;
                }
                // A non-empty amount that does not parse to an integer gives null and is rejected.
                Integer money = StringUtils.toInteger( moneyString );
                if ( money == null ) {
                    Toast.makeText( updateBalanceActivity, R.string.invalid_amount, Toast.LENGTH_LONG ).show();
                    return;
                }

                final MaterialDialog loadingDialog = DialogUtils.showLoadingDialog( UpdateBalanceActivity.this );

                Retrofit retrofit = RetrofitManager.getInstance();
                BalanceService balanceService = retrofit.create( BalanceService.class );

                // The sign is restored from the choice: entering 30 with outgoing sends -30, and
                // with income sends 30.
                Call<BaseResponse.Builder> call = balanceService.updateBalance( isIncome ? money : -money, balanceDescribe, balance.id );

                SimpleCallback.OnSuccess<BaseResponse> onSuccess = new SimpleCallback.OnSuccess<BaseResponse>() {
                    @Override
                    public void run( @NonNull final BaseResponse baseResponse ) {
                        // Toast, setResult and finish are posted so they run on the UI thread.
                        runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText( updateBalanceActivity, baseResponse.msg, Toast.LENGTH_LONG ).show();
                                setResult( UPDATE_BALANCE_SUCCESS );
                                finish();
                            }
                        } );
                    }
                };
                // Handed to SimpleCallback together with onSuccess; it dismisses the loading
                // dialog opened above.
                Runnable dismissDialog = new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                };
                call.enqueue( new SimpleCallback<>( UpdateBalanceActivity.this, onSuccess, dismissDialog ) );
            }
        } );
    }
}
