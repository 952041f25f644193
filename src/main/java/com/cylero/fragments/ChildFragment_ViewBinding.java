/*
 * Binds ChildFragment's three view fields to views looked up by id under the given root view, and
 * clears those fields again on unbind. ButterKnife.bind in ChildFragment finds this class by its
 * name and calls this constructor.
 */
package com.cylero.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylero.R;
import com.cylero.views.ChildCard;
import com.cylero.views.TaskWidget;

public class ChildFragment_ViewBinding implements Unbinder {
  private ChildFragment target;

  @UiThread
  public ChildFragment_ViewBinding(ChildFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the string names
    // the field in that error.
    target.childCard = Utils.findRequiredViewAsType(source, R.id.child_card, "field 'childCard'", ChildCard.class);
    target.taskWidget1 = Utils.findRequiredViewAsType(source, R.id.task_widget_1, "field 'taskWidget1'", TaskWidget.class);
    target.taskWidget2 = Utils.findRequiredViewAsType(source, R.id.task_widget_2, "field 'taskWidget2'", TaskWidget.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildFragment target = this.target;
    // unbind works once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.childCard = null;
    target.taskWidget1 = null;
    target.taskWidget2 = null;
  }
}
