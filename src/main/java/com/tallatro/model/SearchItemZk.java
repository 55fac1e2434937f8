/*
 * Holds one address search result with a name, an address and double coordinates. Being
 * Serializable, a result can be put whole into an Intent or Bundle.
 */
package com.tallatro.model;

import java.io.Serializable;

/**
 * 地址搜索结果的一项
 */
public class SearchItemZk implements Serializable {
    String name;
    String address;
    double lng;
    double lat;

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

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
}
