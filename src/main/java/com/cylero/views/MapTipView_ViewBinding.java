/*
 * Binds MapTipView's mapTipButton field to the required map_tip_button view and throws if that
 * view is missing or is not a Button. unbind sets the field back to null, and a second unbind
 * throws IllegalStateException.
 */
package com.cylero.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylero.R;

public class MapTipView_ViewBinding implements Unbinder {
  private MapTipView target;

  @UiThread
  public MapTipView_ViewBinding(MapTipView target) {
    // Searches the view itself for the button.
    this(target, target);
  }

  @UiThread
  public MapTipView_ViewBinding(MapTipView target, View source) {
    this.target = target;

    target.mapTipButton = Utils.findRequiredViewAsType(source, R.id.map_tip_button, "field 'mapTipButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapTipView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapTipButton = null;
  }
}
