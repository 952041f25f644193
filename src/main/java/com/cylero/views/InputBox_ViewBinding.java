/*
 * Binds InputBox's label and value field from views inside it and drops them in unbind. A binding
 * holds its target until the one unbind it allows.
 */
package com.cylero.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylero.R;

/**
 * Binds InputBox's label and value field by id and clears them on unbind.
 */
public class InputBox_ViewBinding implements Unbinder {
  private InputBox target;

  /**
   * The box serves as its own search root, so its layout must be inflated into it before this
   * constructor runs.
   */
  @UiThread
  public InputBox_ViewBinding(InputBox target) {
    this(target, target);
  }

  /**
   * label must be a TextView and value_edit_text an EditText. A missing or mismatched view throws
   * here.
   */
  @UiThread
  public InputBox_ViewBinding(InputBox target, View source) {
    this.target = target;

    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.valueEditText = Utils.findRequiredViewAsType(source, R.id.value_edit_text, "field 'valueEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing this.target before the fields is what makes a repeated unbind throw.
    InputBox target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.label = null;
    target.valueEditText = null;
  }
}
