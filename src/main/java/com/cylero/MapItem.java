/*
 * Abstract parcelable item that exposes an id, a title and a map coordinate.
 */
package com.cylero;

import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

public abstract class MapItem implements Parcelable {
    public abstract long getId();
    public abstract String getTitle();
    public abstract LatLng getLatLng();
}
