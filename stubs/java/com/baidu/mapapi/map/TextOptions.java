// Stand-in for the Baidu map SDK's TextOptions (com.baidu.mapapi.map), a renderer that is not rebuilt
// here; only the members this app calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A text label at a position.
 */
public class TextOptions extends OverlayOptions {
    int alignX;
    int alignY;
    LatLng position;
    int zIndex;
    int fontColor;
    int fontSize;
    String text;

    public TextOptions align(int alignX, int alignY) {
        this.alignX = alignX;
        this.alignY = alignY;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * An ARGB colour.
     */
    public TextOptions fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    /**
     * In pixels.
     */
    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }
}
