// Stand-in for the Baidu search SDK's GeoCodeResult (com.baidu.mapapi.search.geocode), a geocoding
// service that is not rebuilt here; only the members this app calls.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * The answer to a forward geocode, which this app never asks for.
 */
public class GeoCodeResult extends SearchResult {
    public GeoCodeResult(ERRORNO error) {
        super(error);
    }
}
