/*
 * Ties ActivityItemView's avatar, title and content fields to child views found by id. Either
 * constructor fills all three fields, or throws, and unbind later clears them once.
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

/**
 * Binds ActivityItemView's avatar, title and content views by id and clears them on unbind.
 */
public class ActivityItemView_ViewBinding implements Unbinder {
  private ActivityItemView target;

  /**
   * Uses the view itself as the search root, so the item's layout must already be inflated into it
   * when this runs.
   */
  @UiThread
  public ActivityItemView_ViewBinding(ActivityItemView target) {
    this(target, target);
  }

  /**
   * Each lookup needs the id present with the expected widget type. Otherwise it throws, and the
   * quoted text names the field.
   */
  @UiThread
  public ActivityItemView_ViewBinding(ActivityItemView target, View source) {
    this.target = target;

    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatar_image_view, "field 'avatarImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.content_text_view, "field 'contentTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taking and nulling this.target first makes a repeated unbind throw rather than clear fields
    // again.
    ActivityItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarImageView = null;
    target.titleTextView = null;
    target.contentTextView = null;
  }
}
