/*
 * Fills two fields of the feedback list activity from its window and empties them in unbind. The
 * list field is looked up first, and either lookup throws if its view is missing. A second unbind
 * throws.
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
 * Binds FeedbackListActivity's list and refresh layout by id and clears them on unbind.
 */
public class FeedbackListActivity_ViewBinding implements Unbinder {
  private FeedbackListActivity target;

  @UiThread
  public FeedbackListActivity_ViewBinding(FeedbackListActivity target) {
    // Looks up from the decor view, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackListActivity_ViewBinding(FeedbackListActivity target, View source) {
    this.target = target;

    // Throws, naming the field, if feedback_list_view is absent or is not a RecyclerView.
    target.feedbackListView = Utils.findRequiredViewAsType(source, R.id.feedback_list_view, "field 'feedbackListView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", BGARefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedbackListView = null;
    target.refreshLayout = null;
  }
}
