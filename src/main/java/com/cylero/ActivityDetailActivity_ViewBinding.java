/*
 * Looks up the detail screen's six text views and its sign-up button by resource id, stores them
 * in the activity's fields, and clears them again in unbind. The one-argument constructor searches
 * the activity's window, so it must run after the content view is set. unbind works once and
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

/**
 * Binds ActivityDetailActivity's detail views and sign-up button by id and clears them on unbind.
 */
public class ActivityDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets this to null, which marks the binding as
   * spent.
   */
  private ActivityDetailActivity target;

  @UiThread
  public ActivityDetailActivity_ViewBinding(ActivityDetailActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set or the
    // lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityDetailActivity_ViewBinding(ActivityDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id has no view or if the view is not of the given class. The
    // quoted text names the field in that error.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.activity_title_text_view, "field 'titleTextView'", TextView.class);
    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.activity_content_text_view, "field 'contentTextView'", TextView.class);
    target.createdAtTextView = Utils.findRequiredViewAsType(source, R.id.activity_created_at_text_view, "field 'createdAtTextView'", TextView.class);
    target.signUpNumberTextView = Utils.findRequiredViewAsType(source, R.id.activity_sign_up_number_text_view, "field 'signUpNumberTextView'", TextView.class);
    target.datetimeTextView = Utils.findRequiredViewAsType(source, R.id.activity_datetime_text_view, "field 'datetimeTextView'", TextView.class);
    target.creatorNameTextView = Utils.findRequiredViewAsType(source, R.id.activity_creator_name_text_view, "field 'creatorNameTextView'", TextView.class);
    target.signUpButton = Utils.findRequiredViewAsType(source, R.id.sign_up_button, "field 'signUpButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityDetailActivity target = this.target;
    // A second unbind throws here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding no longer holds the activity once unbind returns.
    this.target = null;

    // This drops the activity's references to the views. Any use of these fields after unbind
    // throws NullPointerException.
    target.titleTextView = null;
    target.contentTextView = null;
    target.createdAtTextView = null;
    target.signUpNumberTextView = null;
    target.datetimeTextView = null;
    target.creatorNameTextView = null;
    target.signUpButton = null;
  }
}
