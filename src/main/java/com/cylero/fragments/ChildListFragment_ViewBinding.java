/*
 * Binds ChildListFragment's pager and two task widgets from a layout and clears those fields again
 * on unbind.
 */
package com.cylero.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.cylero.R;
import com.cylero.views.TaskWidget;

public class ChildListFragment_ViewBinding implements Unbinder {
  private ChildListFragment target;

  /**
   * Each lookup requires a view of the given type under that id; the quoted field name is used in
   * the error when the view is missing or of another type.
   */
  @UiThread
  public ChildListFragment_ViewBinding(ChildListFragment target, View source) {
    this.target = target;

    target.childCardListView = Utils.findRequiredViewAsType(source, R.id.child_card_list_view, "field 'childCardListView'", RecyclerViewPager.class);
    target.taskWidget1 = Utils.findRequiredViewAsType(source, R.id.task_widget_1, "field 'taskWidget1'", TaskWidget.class);
    target.taskWidget2 = Utils.findRequiredViewAsType(source, R.id.task_widget_2, "field 'taskWidget2'", TaskWidget.class);
  }

  /**
   * The target is cleared first, so a second call finds null and throws instead of clearing the
   * fields again.
   */
  @Override
  @CallSuper
  public void unbind() {
    ChildListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.childCardListView = null;
    target.taskWidget1 = null;
    target.taskWidget2 = null;
  }
}
