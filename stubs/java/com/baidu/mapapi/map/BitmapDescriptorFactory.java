// Stand-in for the Baidu map SDK's BitmapDescriptorFactory (com.baidu.mapapi.map), a renderer that is not rebuilt
// here; only the members this app calls.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
