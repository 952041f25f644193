/*
 * Finds DiscoveryFragment's list and refresh layout in an already inflated view tree and stores
 * them in the fragment's fields. The only state kept is the target reference, which unbind
 * consumes, so each binding can be unbound once.
 */
package com.cylero.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.cylero.R;

/**
 * Binds DiscoveryFragment's list and refresh layout by id and clears them again in unbind.
 */
public class DiscoveryFragment_ViewBinding implements Unbinder {
  private DiscoveryFragment target;

  /**
   * source must be the fragment's inflated root. A missing id, or a view of another type, makes
   * findRequiredViewAsType throw, and the quoted field text names the field in that error.
   */
  @UiThread
  public DiscoveryFragment_ViewBinding(DiscoveryFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.article_list_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", BGARefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is nulled before the fields are cleared, so a second unbind fails on the check above
    // instead of clearing again.
    DiscoveryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
