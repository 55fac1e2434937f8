/*
 * Holds one mock-location history entry for display: row id, address, WGS84 longitude and
 * latitude, creation time text and ready-made coordinate text. HistoryActivity's load fills each
 * one from a single cursor row.
 */
package com.tallatro.model;

/**
 * 历史记录（表 HistoryLocation 的一行）
 */
public class HisBean {
    int id;
    String address;
    double lng;
    double lat;
    String createtime;
    /**
     * Display text that load builds from lng and lat.
     */
    String wgsinfo;
    /**
     * Has no setter, and HistoryActivity's load never fills it, so there it stays 0.
     */
    int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getWgsinfo() {
        return wgsinfo;
    }

    public void setWgsinfo(String wgsinfo) {
        this.wgsinfo = wgsinfo;
    }

    public int getType() {
        return type;
    }
}
