// Stand-in for the Baidu search SDK's GeoCoder (com.baidu.mapapi.search.geocode), a geocoding
// service that is not rebuilt here; only the members this app calls.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

/**
 * Reverse geocoding without a server: each request is answered on a new background thread with
 * the location asked about and an address written from its coordinates ("39.915000, 116.404000").
 */
public class GeoCoder {
    private volatile OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Always true: the request was sent.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng location = option.location;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String address = String.format(Locale.US, "%.6f, %.6f", location.latitude,
                        location.longitude);
                ReverseGeoCodeResult result = new ReverseGeoCodeResult(
                        SearchResult.ERRORNO.NO_ERROR, location, address);
                OnGetGeoCoderResultListener listener = GeoCoder.this.listener;
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        }).start();
        return true;
    }

    /**
     * Answers still under way after this are dropped.
     */
    public void destroy() {
        listener = null;
    }
}
