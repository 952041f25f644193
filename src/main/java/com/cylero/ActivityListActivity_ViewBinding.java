/*
 * Fills two fields of the activity from its window and empties them in unbind. The one-argument
 * constructor needs the content view already set, and a second unbind throws.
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
 * Binds ActivityListActivity's refresh layout and list by id and clears them on unbind.
 */
public class ActivityListActivity_ViewBinding implements Unbinder {
  private ActivityListActivity target;

  @UiThread
  public ActivityListActivity_ViewBinding(ActivityListActivity target) {
    // Uses the decor view as the lookup root, so call it after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityListActivity_ViewBinding(ActivityListActivity target, View source) {
    this.target = target;

    // Throws, naming the field, if refresh_layout is absent or is not a BGARefreshLayout.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", BGARefreshLayout.class);
    target.activityListView = Utils.findRequiredViewAsType(source, R.id.activity_list_view, "field 'activityListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityListActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's list fields stay null until it is bound again.
    target.refreshLayout = null;
    target.activityListView = null;
  }
}
