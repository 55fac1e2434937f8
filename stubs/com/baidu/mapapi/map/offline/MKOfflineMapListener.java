/*
 * Stand-in for the Baidu map SDK's offline maps (com.baidu.mapapi.map.offline): native code no
 * registry serves. Told of a download's progress: type MKOfflineMap.TYPE_DOWNLOAD_UPDATE, state
 * the city id.
 */
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
