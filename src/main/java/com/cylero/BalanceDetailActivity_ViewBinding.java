/*
 * Fills BalanceDetailActivity's toolbar, balance item view and two text views from its window, and
 * nulls them in unbind. ButterKnife.bind(this) in the activity's onCreate builds this binding. The
 * fields are therefore set before the toolbar listeners and updateView use them.
 */
package com.cylero;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylero.views.BalanceItemView;
import com.cylero.views.MyToolbar;

public class BalanceDetailActivity_ViewBinding implements Unbinder {
  private BalanceDetailActivity target;

  @UiThread
  public BalanceDetailActivity_ViewBinding(BalanceDetailActivity target) {
    // The lookup root is the decor view. onCreate sets the content view before binding, as this
    // requires.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BalanceDetailActivity_ViewBinding(BalanceDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if its id has no view of the given class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MyToolbar.class);
    target.balanceItemView = Utils.findRequiredViewAsType(source, R.id.balance_item_view, "field 'balanceItemView'", BalanceItemView.class);
    target.describeTextView = Utils.findRequiredViewAsType(source, R.id.describe_text_view, "field 'describeTextView'", TextView.class);
    target.createdAtTextView = Utils.findRequiredViewAsType(source, R.id.created_at_text_view, "field 'createdAtTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BalanceDetailActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are null from here on.
    target.toolbar = null;
    target.balanceItemView = null;
    target.describeTextView = null;
    target.createdAtTextView = null;
  }
}
