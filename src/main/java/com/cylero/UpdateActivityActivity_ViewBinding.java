/*
 * Binds and releases the address picker field of UpdateActivityActivity. The constructors look the
 * view up in the given source, which defaults to the window's decor view, and unbind sets the
 * field back to null.
 */
package com.cylero;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylero.views.PickerButton;

public class UpdateActivityActivity_ViewBinding implements Unbinder {
  private UpdateActivityActivity target;

  @UiThread public UpdateActivityActivity_ViewBinding(UpdateActivityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public UpdateActivityActivity_ViewBinding(UpdateActivityActivity target, View source) {
    this.target = target;

    target.activityAddressPickerButton = Utils.findRequiredViewAsType(source, R.id.activity_address_picker_button, "field 'activityAddressPickerButton'", PickerButton.class);
  }

  @Override @CallSuper
  public void unbind() {
    UpdateActivityActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityAddressPickerButton = null;
  }
}
