// Stand-in for the Baidu search SDK's OnGetGeoCoderResultListener (com.baidu.mapapi.search.geocode), a geocoding
// service that is not rebuilt here; only the members this app calls.
package com.baidu.mapapi.search.geocode;

/**
 * Receives GeoCoder's answers, off the main thread.
 */
public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
