/*
 * Writes FeedbackItemView's title, updated-at and content TextViews into its fields from a view
 * tree, and takes them away in unbind. The binding keeps only its target, so one unbind per
 * binding.
 */
package com.cylero.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylero.R;

/**
 * Binds FeedbackItemView's three TextViews by id and clears them on unbind.
 */
public class FeedbackItemView_ViewBinding implements Unbinder {
  private FeedbackItemView target;

  /**
   * Passing target as source means the lookups run over the item view's own children, so it must
   * already contain its layout.
   */
  @UiThread
  public FeedbackItemView_ViewBinding(FeedbackItemView target) {
    this(target, target);
  }

  /**
   * The three lookups run in the order listed. The first missing or mistyped view throws, and the
   * fields after it stay unset.
   */
  @UiThread
  public FeedbackItemView_ViewBinding(FeedbackItemView target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.updatedAtTextView = Utils.findRequiredViewAsType(source, R.id.updated_at_text_view, "field 'updatedAtTextView'", TextView.class);
    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.content_text_view, "field 'contentTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling this.target first is what makes a second unbind fail fast.
    FeedbackItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.updatedAtTextView = null;
    target.contentTextView = null;
  }
}
