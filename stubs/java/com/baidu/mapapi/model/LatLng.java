// Stand-in for the Baidu map SDK's LatLng (com.baidu.mapapi.model), which is not served for this
// app; only the members this app calls.
package com.baidu.mapapi.model;

/**
 * A point in degrees. latitudeE6 and longitudeE6 are the same in degrees times 10^6.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;
    public final double latitudeE6;
    public final double longitudeE6;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.latitudeE6 = latitude * 1E6;
        this.longitudeE6 = longitude * 1E6;
    }
}
