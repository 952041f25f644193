/*
 * Butter Knife binding for MyToolbar: the constructor finds the back button, title and right
 * button by id under the source view and stores them in the toolbar's fields, and unbind sets
 * those fields back to null.
 */
package com.cylero.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylero.R;

/**
 * Binds MyToolbar's back button, title and right button by id and clears them on unbind.
 */
public class MyToolbar_ViewBinding implements Unbinder {
  private MyToolbar target;

  @UiThread
  public MyToolbar_ViewBinding(MyToolbar target) {
    // The toolbar is its own root, so the ids are searched among its children.
    this(target, target);
  }

  @UiThread
  public MyToolbar_ViewBinding(MyToolbar target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the id is missing or the view has
    // another type.
    target.backButton = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backButton'", ImageButton.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.toolbar_title_text_view, "field 'titleTextView'", TextView.class);
    target.rightButton = Utils.findRequiredViewAsType(source, R.id.right_button, "field 'rightButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyToolbar target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backButton = null;
    target.titleTextView = null;
    target.rightButton = null;
  }
}
