/*
 * Stand-in for the Baidu map SDK's offline maps (com.baidu.mapapi.map.offline): native code no
 * registry serves. A city's downloaded map: ratio is the percentage downloaded.
 */
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public int cityID;
    public String cityName;
    public int ratio;

    MKOLUpdateElement(int cityID, String cityName, int ratio) {
        this.cityID = cityID;
        this.cityName = cityName;
        this.ratio = ratio;
    }
}
