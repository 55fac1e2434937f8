/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi): its renderer is native code no registry
 * serves. Draws nothing; keeps the map status, the overlays added and the click listener, so a
 * test can read them and fire the listener (getOnMapClickListener().onMapClick(point)).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private MapStatus mapStatus = new MapStatus.Builder().build();
    private final List<MarkerOptions> overlays = new ArrayList<>();
    private OnMapClickListener onMapClickListener;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    BaiduMap() {
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void addOverlay(MarkerOptions options) {
        overlays.add(options);
    }

    public void clear() {
        overlays.clear();
    }

    public List<MarkerOptions> getOverlays() {
        return overlays;
    }

    /**
     * Ignored here; the real BaiduMap turns its my-location layer on or off.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public String getMapApprovalNumber() {
        return "";
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public OnMapClickListener getOnMapClickListener() {
        return onMapClickListener;
    }
}
