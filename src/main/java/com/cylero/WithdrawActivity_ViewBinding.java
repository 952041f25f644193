/*
 * Fills the withdraw screen's amount input and gold text fields from its window, and nulls both in
 * unbind. Either lookup throws if its view is missing or of another class, and a second unbind
 * throws.
 */
package com.cylero;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds WithdrawActivity's amount input and gold text by id and clears them on unbind.
 */
public class WithdrawActivity_ViewBinding implements Unbinder {
  private WithdrawActivity target;

  @UiThread
  public WithdrawActivity_ViewBinding(WithdrawActivity target) {
    // Searches from the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithdrawActivity_ViewBinding(WithdrawActivity target, View source) {
    this.target = target;

    // The view under withdraw_amount_edit_text must be an EditText, or the lookup throws.
    target.withdrawAmountEditText = Utils.findRequiredViewAsType(source, R.id.withdraw_amount_edit_text, "field 'withdrawAmountEditText'", EditText.class);
    target.accumulativeGoldTextView = Utils.findRequiredViewAsType(source, R.id.accumulative_gold_text_view, "field 'accumulativeGoldTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's references. The fields stay null until it is bound again.
    target.withdrawAmountEditText = null;
    target.accumulativeGoldTextView = null;
  }
}
