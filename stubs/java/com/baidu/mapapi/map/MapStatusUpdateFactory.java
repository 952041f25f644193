// Stand-in for the Baidu map SDK's MapStatusUpdateFactory (com.baidu.mapapi.map), a renderer that is not rebuilt
// here; only the members this app calls.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus mapStatus) {
        return new MapStatusUpdate(mapStatus);
    }
}
