/*
 * Fills ChildBalanceListActivity's toolbar, refresh layout and list from its window, and nulls
 * them in unbind. The activity binds right after reading the child id. It then wires the delegate,
 * layout manager and adapter onto these fields, which would otherwise be null.
 */
package com.cylero;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.cylero.views.MyToolbar;

public class ChildBalanceListActivity_ViewBinding implements Unbinder {
  private ChildBalanceListActivity target;

  @UiThread
  public ChildBalanceListActivity_ViewBinding(ChildBalanceListActivity target) {
    // Searches the decor view, so setContentView must come first, as it does in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChildBalanceListActivity_ViewBinding(ChildBalanceListActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MyToolbar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", BGARefreshLayout.class);
    // The id is balance_list_view while the field is recyclerView. The quoted text uses the field
    // name.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.balance_list_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildBalanceListActivity target = this.target;
    // Throws on a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
