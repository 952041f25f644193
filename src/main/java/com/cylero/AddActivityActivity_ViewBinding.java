/*
 * Fills the activity's one picker-button field from its window and nulls it in unbind. The lookup
 * throws if the view is missing, and unbind throws if called twice.
 */
package com.cylero;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylero.views.PickerButton;

/**
 * Binds activityAddressPickerButton for AddActivityActivity and clears it on unbind.
 */
public class AddActivityActivity_ViewBinding implements Unbinder {
  private AddActivityActivity target;

  @UiThread
  public AddActivityActivity_ViewBinding(AddActivityActivity target) {
    // Looks up from the decor view, so the layout must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddActivityActivity_ViewBinding(AddActivityActivity target, View source) {
    this.target = target;

    // The view found must be a PickerButton, or the lookup throws.
    target.activityAddressPickerButton = Utils.findRequiredViewAsType(source, R.id.activity_address_picker_button, "field 'activityAddressPickerButton'", PickerButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddActivityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the field is cleared, so a repeated unbind hits the check above.
    this.target = null;

    target.activityAddressPickerButton = null;
  }
}
