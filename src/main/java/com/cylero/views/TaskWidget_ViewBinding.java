/*
 * Links TaskWidget's four @BindView fields to child views found by id, and nulls them again on
 * unbind. The two task rows are not handled here, because TaskWidget finds them itself in init.
 * Each instance can be unbound only once.
 */
package com.cylero.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylero.R;

public class TaskWidget_ViewBinding implements Unbinder {
  private TaskWidget target;

  @UiThread
  public TaskWidget_ViewBinding(TaskWidget target) {
    // The widget itself is the root searched for its children.
    this(target, target);
  }

  @UiThread
  public TaskWidget_ViewBinding(TaskWidget target, View source) {
    this.target = target;

    // The quoted field name is used in ButterKnife's error if the view is missing or has another
    // type.
    target.taskCategoryTextView = Utils.findRequiredViewAsType(source, R.id.task_category_text_view, "field 'taskCategoryTextView'", TextView.class);
    target.viewAllButton = Utils.findRequiredViewAsType(source, R.id.view_all_button, "field 'viewAllButton'", Button.class);
    target.notTaskTipContainer = Utils.findRequiredViewAsType(source, R.id.not_task_tip_container, "field 'notTaskTipContainer'", FrameLayout.class);
    target.taskContainer = Utils.findRequiredViewAsType(source, R.id.task_container, "field 'taskContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskWidget target = this.target;
    // target is nulled next, so this check makes a repeated unbind fail instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.taskCategoryTextView = null;
    target.viewAllButton = null;
    target.notTaskTipContainer = null;
    target.taskContainer = null;
  }
}
