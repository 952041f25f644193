// Stand-in for the Baidu map SDK's Overlay (com.baidu.mapapi.map), a renderer that is not rebuilt
// here; only the members this app calls.
package com.baidu.mapapi.map;

/**
 * One thing drawn on the map, as returned by BaiduMap.addOverlay.
 */
public class Overlay {
    Overlay() {
    }
}
