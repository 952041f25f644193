/*
 * Performs ChildCard's view lookups for ButterKnife. The constructor finds each required view by
 * id inside a source view, casts it and assigns it to the matching package-private field of the
 * card, and unbind sets those fields back to null. ButterKnife.bind(this) in ChildCard reaches
 * this class through its name, so the fields set here must match ChildCard's @BindView fields. If
 * a view is missing or has the wrong type, findRequiredViewAsType throws, and the exception names
 * the field concerned.
 */
package com.cylero.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylero.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChildCard_ViewBinding implements Unbinder {
  private ChildCard target;

  @UiThread
  public ChildCard_ViewBinding(ChildCard target) {
    // The one-argument form searches the card's own view tree, which matches
    // ButterKnife.bind(this) called on a view.
    this(target, target);
  }

  @UiThread
  public ChildCard_ViewBinding(ChildCard target, View source) {
    this.target = target;

    // The quoted field description is used only in the exception message when the id is missing or
    // has another type.
    target.childCardContainer = Utils.findRequiredViewAsType(source, R.id.child_card_container, "field 'childCardContainer'", RelativeLayout.class);
    target.childCardBackground = Utils.findRequiredViewAsType(source, R.id.child_card_background, "field 'childCardBackground'", ImageView.class);
    target.editButton = Utils.findRequiredViewAsType(source, R.id.edit_button, "field 'editButton'", ImageButton.class);
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.child_avatar_image_view, "field 'avatarImageView'", CircleImageView.class);
    target.usernameTextView = Utils.findRequiredViewAsType(source, R.id.username_text_view, "field 'usernameTextView'", TextView.class);
    target.ageTextViewHide = Utils.findRequiredViewAsType(source, R.id.age_text_view_hide, "field 'ageTextViewHide'", TextView.class);
    target.ageTextView = Utils.findRequiredViewAsType(source, R.id.age_text_view, "field 'ageTextView'", TextView.class);
    target.wishlistButton = Utils.findRequiredViewAsType(source, R.id.wishlist_button, "field 'wishlistButton'", Button.class);
    target.balanceListButton = Utils.findRequiredViewAsType(source, R.id.balance_list_button, "field 'balanceListButton'", Button.class);
    target.publishTaskButton = Utils.findRequiredViewAsType(source, R.id.publish_task_button, "field 'publishTaskButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildCard target = this.target;
    // A second unbind throws instead of doing nothing, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding no longer refers to the card once the fields are released.
    this.target = null;

    target.childCardContainer = null;
    target.childCardBackground = null;
    target.editButton = null;
    target.avatarImageView = null;
    target.usernameTextView = null;
    target.ageTextViewHide = null;
    target.ageTextView = null;
    target.wishlistButton = null;
    target.balanceListButton = null;
    target.publishTaskButton = null;
  }
}
