/*
 * Links `AddChildActivity.addAvatarImageView` to its view in the layout, and clears that link when
 * `unbind()` is called. Calling `unbind()` a second time throws `IllegalStateException`, because
 * `target` has already been set to null.
 */
package com.cylero;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class AddChildActivity_ViewBinding implements Unbinder {
  private AddChildActivity target;

  @UiThread
  public AddChildActivity_ViewBinding(AddChildActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddChildActivity_ViewBinding(AddChildActivity target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id, or if that view is not a `CircleImageView`.
    target.addAvatarImageView = Utils.findRequiredViewAsType(source, R.id.add_avatar_image_view, "field 'addAvatarImageView'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddChildActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addAvatarImageView = null;
  }
}
