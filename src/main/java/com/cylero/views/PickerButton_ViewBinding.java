/*
 * Butter Knife binding for PickerButton: the constructor finds the label and button by id under
 * the source view and stores them in the widget's fields, and unbind sets them back to null.
 */
package com.cylero.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylero.R;

/**
 * Binds PickerButton's label and button by id and clears them on unbind.
 */
public class PickerButton_ViewBinding implements Unbinder {
  private PickerButton target;

  @UiThread
  public PickerButton_ViewBinding(PickerButton target) {
    // The widget is its own root, so the ids are searched among its children.
    this(target, target);
  }

  @UiThread
  public PickerButton_ViewBinding(PickerButton target, View source) {
    this.target = target;

    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PickerButton target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
    target.button = null;
  }
}
