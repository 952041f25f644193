// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), a location device that is
// not rebuilt here; only the members this app calls.
package com.baidu.location;

/**
 * A position fix, in degrees.
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;

    public BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
