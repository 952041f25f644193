/*
 * Fills NearbyFragment's map view and bottom button container from the inflated layout, and takes
 * them away again in unbind. The stored target is the only state, and it is used up by the first
 * unbind.
 */
package com.cylero.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.cylero.R;

/**
 * Binds NearbyFragment's map view and bottom button container by id and clears them again in
 * unbind.
 */
public class NearbyFragment_ViewBinding implements Unbinder {
  private NearbyFragment target;

  /**
   * Both lookups are required: a missing id, or a view that is not a MapView or a RelativeLayout,
   * throws here rather than leaving a null field.
   */
  @UiThread
  public NearbyFragment_ViewBinding(NearbyFragment target, View source) {
    this.target = target;

    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
    target.bottomButtonContainer = Utils.findRequiredViewAsType(source, R.id.bottom_button_container, "field 'bottomButtonContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Once this.target is null, any later unbind throws, so each binding is cleared once only.
    NearbyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.bottomButtonContainer = null;
  }
}
