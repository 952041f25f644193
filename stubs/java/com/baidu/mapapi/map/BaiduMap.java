// Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map), a renderer that is not rebuilt
// here; only the members this app calls.
package com.baidu.mapapi.map;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

/**
 * The map shown by a MapView. No tiles are drawn: each overlay becomes a small view stacked in
 * the MapView (a clickable ImageView for a marker, a TextView for a text), and a long press on
 * the MapView reports the map's centre.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        /**
         * True when the click was handled.
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    private final MapView mapView;
    private int mapType = MAP_TYPE_NORMAL;
    /**
     * Until setMapStatus is called the map is centred on Beijing.
     */
    private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private OnMarkerClickListener onMarkerClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMapStatus(MapStatusUpdate mapStatusUpdate) {
        this.mapStatus = mapStatusUpdate.mapStatus;
    }

    /**
     * Removes every overlay.
     */
    public void clear() {
        mapView.overlayContainer.removeAllViews();
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options instanceof MarkerOptions) {
            MarkerOptions markerOptions = (MarkerOptions) options;
            final Marker marker = new Marker(markerOptions.extraInfo);
            ImageView imageView = new ImageView(mapView.getContext());
            if (markerOptions.icon != null) {
                imageView.setImageBitmap(markerOptions.icon.bitmap);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMarkerClickListener != null) {
                        onMarkerClickListener.onMarkerClick(marker);
                    }
                }
            });
            mapView.overlayContainer.addView(imageView);
            return marker;
        } else {
            TextOptions textOptions = (TextOptions) options;
            TextView textView = new TextView(mapView.getContext());
            textView.setText(textOptions.text);
            textView.setTextColor(textOptions.fontColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textOptions.fontSize);
            mapView.overlayContainer.addView(textView);
            return new Overlay();
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    /**
     * A long press on the MapView calls listener with the map's centre, the target of the last
     * setMapStatus.
     */
    public void setOnMapLongClickListener(final OnMapLongClickListener listener) {
        mapView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onMapLongClick(mapStatus.target);
                return true;
            }
        });
    }
}
