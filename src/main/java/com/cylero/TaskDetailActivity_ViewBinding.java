/*
 * Looks up the task detail screen's toolbar, five text views and complete button by id, assigns
 * them to the activity's fields, and nulls all seven in unbind. The one-argument constructor
 * searches the window, so it must run after the activity's layout is set. unbind works once and
 * throws after that.
 */
package com.cylero;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylero.views.MyToolbar;

/**
 * Binds TaskDetailActivity's toolbar, task views and complete button by id and clears them on
 * unbind.
 */
public class TaskDetailActivity_ViewBinding implements Unbinder {
  private TaskDetailActivity target;

  @UiThread
  public TaskDetailActivity_ViewBinding(TaskDetailActivity target) {
    // Delegates with the decor view as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskDetailActivity_ViewBinding(TaskDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id has no view or if the view is not of the named class. The
    // quoted text names the field in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", MyToolbar.class);
    target.taskTypeTextView = Utils.findRequiredViewAsType(source, R.id.task_type_text_view, "field 'taskTypeTextView'", TextView.class);
    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.content_text_view, "field 'contentTextView'", TextView.class);
    target.goldTextView = Utils.findRequiredViewAsType(source, R.id.gold_text_view, "field 'goldTextView'", TextView.class);
    target.createdAtTextView = Utils.findRequiredViewAsType(source, R.id.created_at_text_view, "field 'createdAtTextView'", TextView.class);
    target.completeStatusTextView = Utils.findRequiredViewAsType(source, R.id.complete_status_text_view, "field 'completeStatusTextView'", TextView.class);
    target.completeButton = Utils.findRequiredViewAsType(source, R.id.complete_button, "field 'completeButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskDetailActivity target = this.target;
    // The binding is already spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above catches any repeat call.
    this.target = null;

    // Every field set in the constructor is nulled here, in the same order.
    target.toolbar = null;
    target.taskTypeTextView = null;
    target.contentTextView = null;
    target.goldTextView = null;
    target.createdAtTextView = null;
    target.completeStatusTextView = null;
    target.completeButton = null;
  }
}
