/*
 * Fills the wish list activity's refresh layout and list fields from its window and nulls both in
 * unbind, which may run only once. A missing or mistyped view makes its lookup throw with the
 * quoted field name.
 */
package com.cylero;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

/**
 * Binds WishlistActivity's refresh layout and list by id and clears them on unbind.
 */
public class WishlistActivity_ViewBinding implements Unbinder {
  private WishlistActivity target;

  @UiThread
  public WishlistActivity_ViewBinding(WishlistActivity target) {
    // Uses the decor view, so call it after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WishlistActivity_ViewBinding(WishlistActivity target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", BGARefreshLayout.class);
    // The view under wish_list_view must be a RecyclerView, or this throws.
    target.wishListView = Utils.findRequiredViewAsType(source, R.id.wish_list_view, "field 'wishListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WishlistActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.wishListView = null;
  }
}
