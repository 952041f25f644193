/*
 * Pulls LoginFragment's two text inputs and its forget-password button out of the inflated form
 * and writes them into the fragment. Those fields stay set until unbind nulls them; this binding
 * then holds no target and refuses a second unbind.
 */
package com.cylero.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylero.R;

/**
 * Binds LoginFragment's two inputs and forget-password button by id and clears them again in
 * unbind.
 */
public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Runs on the UI thread against the fragment's root view. Each lookup needs the id present with
   * the named widget type, or construction stops with an exception naming the field.
   */
  @UiThread
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    target.identifierEditText = Utils.findRequiredViewAsType(source, R.id.identifier_edit_text, "field 'identifierEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.password_edit_text, "field 'passwordEditText'", EditText.class);
    target.forgetPasswordButton = Utils.findRequiredViewAsType(source, R.id.forget_password_button, "field 'forgetPasswordButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy of target is kept so the fields can still be cleared after this.target is
    // nulled.
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.identifierEditText = null;
    target.passwordEditText = null;
    target.forgetPasswordButton = null;
  }
}
