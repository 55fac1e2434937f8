/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi): its renderer is native code no registry
 * serves. A plain View (made from XML) that draws nothing and owns one BaiduMap; its lifecycle
 * calls (onResume, onPause, onDestroy) have nothing to do.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Ignored here; the real MapView shows or hides its zoom buttons.
     */
    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
