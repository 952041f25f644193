// Stand-in for the Baidu map SDK's MapStatusUpdate (com.baidu.mapapi.map), a renderer that is not rebuilt
// here; only the members this app calls.
package com.baidu.mapapi.map;

/**
 * A change of the map's status, applied by BaiduMap.setMapStatus.
 */
public class MapStatusUpdate {
    final MapStatus mapStatus;

    MapStatusUpdate(MapStatus mapStatus) {
        this.mapStatus = mapStatus;
    }
}
