/*
 * Fills BalanceFragment's refresh layout, gold text and list fields by searching a given view, and
 * nulls them in unbind. There is only the two-argument constructor, so the caller supplies the
 * root to search, and it must contain all three ids. A second unbind throws.
 */
package com.cylero.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.cylero.R;

/**
 * Binds BalanceFragment's three views by id and clears them again in unbind.
 */
public class BalanceFragment_ViewBinding implements Unbinder {
  private BalanceFragment target;

  /**
   * source must already contain the three views. A missing or mistyped one throws, naming the
   * field.
   */
  @UiThread
  public BalanceFragment_ViewBinding(BalanceFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", BGARefreshLayout.class);
    target.accumulativeGoldTextView = Utils.findRequiredViewAsType(source, R.id.accumulative_gold_text_view, "field 'accumulativeGoldTextView'", TextView.class);
    // The list id is balance_list_view, the same id the child balance list screen uses.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.balance_list_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BalanceFragment target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.accumulativeGoldTextView = null;
    target.recyclerView = null;
  }
}
