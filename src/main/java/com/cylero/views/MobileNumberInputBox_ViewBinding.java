/*
 * Binds MobileNumberInputBox's only bound field, valueEditText, to the required value_edit_text
 * view inside the source, and unbind sets it back to null. The box's constructor looks up its
 * other widgets directly. A second unbind throws IllegalStateException.
 */
package com.cylero.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylero.R;

public class MobileNumberInputBox_ViewBinding implements Unbinder {
  private MobileNumberInputBox target;

  @UiThread
  public MobileNumberInputBox_ViewBinding(MobileNumberInputBox target) {
    this(target, target);
  }

  @UiThread
  public MobileNumberInputBox_ViewBinding(MobileNumberInputBox target, View source) {
    this.target = target;

    target.valueEditText = Utils.findRequiredViewAsType(source, R.id.value_edit_text, "field 'valueEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileNumberInputBox target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field, so that any later unbind call fails.
    this.target = null;

    target.valueEditText = null;
  }
}
