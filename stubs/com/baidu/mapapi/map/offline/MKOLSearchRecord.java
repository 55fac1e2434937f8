/*
 * Stand-in for the Baidu map SDK's offline maps (com.baidu.mapapi.map.offline): native code no
 * registry serves. A city that offline map data is offered for.
 */
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    public long dataSize;

    MKOLSearchRecord(int cityID, String cityName, long dataSize) {
        this.cityID = cityID;
        this.cityName = cityName;
        this.dataSize = dataSize;
    }
}
