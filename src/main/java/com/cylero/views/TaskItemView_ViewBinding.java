/*
 * Links TaskItemView's three @BindView fields to child views found by id under a source view, and
 * clears them again on unbind. Each binding instance can be unbound only once.
 */
package com.cylero.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylero.R;

public class TaskItemView_ViewBinding implements Unbinder {
  private TaskItemView target;

  @UiThread
  public TaskItemView_ViewBinding(TaskItemView target) {
    // The target view is also the root searched for its children.
    this(target, target);
  }

  @UiThread
  public TaskItemView_ViewBinding(TaskItemView target, View source) {
    this.target = target;

    // The quoted field description is what ButterKnife puts in its error when a required view is
    // missing or has the wrong type.
    target.taskIconImageView = Utils.findRequiredViewAsType(source, R.id.task_icon_image_view, "field 'taskIconImageView'", ImageView.class);
    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.content_text_view, "field 'contentTextView'", TextView.class);
    target.goldTextView = Utils.findRequiredViewAsType(source, R.id.gold_text_view, "field 'goldTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskItemView target = this.target;
    // Because target is nulled right after this check, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.taskIconImageView = null;
    target.contentTextView = null;
    target.goldTextView = null;
  }
}
