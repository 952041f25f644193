// Stand-in for the Baidu map SDK's Marker (com.baidu.mapapi.map), a renderer that is not rebuilt
// here; only the members this app calls.
package com.baidu.mapapi.map;

import android.os.Bundle;

/**
 * A marker drawn from MarkerOptions; handed to the OnMarkerClickListener when clicked.
 */
public class Marker extends Overlay {
    private final Bundle extraInfo;

    Marker(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * The Bundle given to MarkerOptions.extraInfo.
     */
    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
