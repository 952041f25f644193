// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map), a renderer that is not rebuilt
// here; only the members this app calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The view that shows a BaiduMap; usable from XML. Its one child is a vertical LinearLayout
 * that holds the overlays' views in the order they were added.
 */
public class MapView extends FrameLayout {
    final LinearLayout overlayContainer;
    private final BaiduMap baiduMap;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A plain ground colour, so that light labels show.
        setBackgroundColor(0xFF8FA8B8);
        overlayContainer = new LinearLayout(context);
        overlayContainer.setOrientation(LinearLayout.VERTICAL);
        overlayContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(overlayContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        baiduMap = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return baiduMap;
    }

    public void onDestroy() {
        baiduMap.clear();
    }
}
