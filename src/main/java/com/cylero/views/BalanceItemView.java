/*
 * Displays one balance entry. init inflates balance_item_view and binds three text views, then
 * setModel sets the update time and picks the label, amount text and colour from the entry type.
 * Task rewards and withdrawals show gold, and manual entries show money. Income or outgoing colour
 * follows the sign of the amount, except for withdrawals, which always use the outgoing colour.
 */
package com.cylero.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylero.R;
import com.cylero.models.Balance;

public class BalanceItemView extends SubView<Balance> {
    @BindView(R.id.balance_type_text_view)
    TextView balanceTypeTextView;
    @BindView(R.id.updated_at_text_view)
    TextView updatedAtTextView;
    @BindView(R.id.balance_text_view)
    TextView balanceTextView;

    public BalanceItemView(Context context) {
        super(context);
    }

    public BalanceItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BalanceItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BalanceItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, @Nullable AttributeSet attrs) {
        ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.balance_item_view, this, true);
        ButterKnife.bind(this);
    }

    @Override
    public void setModel(@NonNull Balance model) {
        // Set for every type, including types the switch does not handle, which leave the label
        // and amount untouched.
        updatedAtTextView.setText(model.updatedAt);
        switch (model.type) {
            // task reward
            case Balance.TYPE_TASK_REWARD:
                balanceTypeTextView.setText(R.string.task_reward);
                // With a null gold only the label is set, and the amount view keeps its previous
                // text and colour.
                if (model.gold != null) {
                    int textColor;
                    // The x_gold resource is a format string that is filled with the gold value.
                    String format = getContext().getString(R.string.x_gold);
                    balanceTextView.setText(String.format(format, model.gold));

                    // Zero counts as income: gold 0 gets incomeColor, while gold -5 gets
                    // outgoingColor.
                    if (model.gold >= 0) {
                        textColor = getResources().getColor(R.color.incomeColor);
                    } else {
                        textColor = getResources().getColor(R.color.outgoingColor);
                    }
                    balanceTextView.setTextColor(textColor);

                }
                break;
            // manual input
            case Balance.TYPE_MANUAL:
                // Here the label also depends on the amount, so a null money leaves the label
                // unset as well.
                if (model.money != null) {
                    int textColor;
                    String format = getContext().getString(R.string.x_yuan);
                    balanceTextView.setText(String.format(format, model.money));
                    // For example money 20 shows manual_input_income in incomeColor, and money -20
                    // shows manual_input_outgoing in outgoingColor.
                    if (model.money >= 0) {
                        balanceTypeTextView.setText(R.string.manual_input_income);
                        textColor = getResources().getColor(R.color.incomeColor);
                    } else {
                        balanceTypeTextView.setText(R.string.manual_input_outgoing);
                        textColor = getResources().getColor(R.color.outgoingColor);
                    }
                    balanceTextView.setTextColor(textColor);
                }
                break;
            // withdraw
            case Balance.TYPE_WITHDRAW:
                balanceTypeTextView.setText(R.string.withdraw);
                if (model.gold != null) {
                    String format = getContext().getString(R.string.x_gold);
                    balanceTextView.setText(String.format(format, model.gold));
                    // Withdrawal gold is shown in outgoingColor whatever its sign.
                    balanceTextView.setTextColor(getResources().getColor(R.color.outgoingColor));
                }
                break;
        }
    }
}
