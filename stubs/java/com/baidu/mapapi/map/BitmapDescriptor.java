// Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map), a renderer that is not rebuilt
// here; only the members this app calls.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * A marker icon: a bitmap.
 */
public class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
