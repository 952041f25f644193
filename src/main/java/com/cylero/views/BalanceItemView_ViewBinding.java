/*
 * Connects a BalanceItemView's text-view fields to the child views with matching ids, and later
 * clears them. The constructor looks each id up in the source view and assigns the result to the
 * target's field. unbind nulls those fields and forgets the target.
 */
package com.cylero.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylero.R;

public class BalanceItemView_ViewBinding implements Unbinder {
  private BalanceItemView target;

  @UiThread
  public BalanceItemView_ViewBinding(BalanceItemView target) {
    // With no separate source, the target view itself is searched for the child ids.
    this(target, target);
  }

  @UiThread
  public BalanceItemView_ViewBinding(BalanceItemView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or has the wrong type, naming the field
    // in its message.
    target.balanceTypeTextView = Utils.findRequiredViewAsType(source, R.id.balance_type_text_view, "field 'balanceTypeTextView'", TextView.class);
    target.updatedAtTextView = Utils.findRequiredViewAsType(source, R.id.updated_at_text_view, "field 'updatedAtTextView'", TextView.class);
    target.balanceTextView = Utils.findRequiredViewAsType(source, R.id.balance_text_view, "field 'balanceTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BalanceItemView target = this.target;
    // unbind may run only once per binding; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.balanceTypeTextView = null;
    target.updatedAtTextView = null;
    target.balanceTextView = null;
  }
}
