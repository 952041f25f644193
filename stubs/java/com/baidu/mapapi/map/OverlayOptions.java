// Stand-in for the Baidu map SDK's OverlayOptions (com.baidu.mapapi.map), a renderer that is not rebuilt
// here; only the members this app calls.
package com.baidu.mapapi.map;

/**
 * What BaiduMap.addOverlay draws: MarkerOptions or TextOptions.
 */
public abstract class OverlayOptions {
}
