/*
 * Holds a point chosen on the map: coordinates, a name, an address and the his flag. It implements
 * Serializable because MocLocActivity hands the whole object to MockGpsService as the Intent extra
 * "key".
 */
package com.tallatro.model;

import java.io.Serializable;

/**
 * 地图上选中的点，地图页通过 onMarkerAdded 传来 JSON：{"lat":..,"lng":..,"name":"..","address":".."}
 * his 为 true 表示来自历史记录，不再重复存入
 */
public class MakerLocInfo implements Serializable {
    double lat;
    double lng;
    String name;
    String address;
    /**
     * Defaults to false; map taps in MocLocActivity never change it.
     */
    boolean his;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isHis() {
        return his;
    }

    public void setHis(boolean his) {
        this.his = his;
    }
}
