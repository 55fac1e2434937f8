/*
 * Describes one scenic spot: id, names, address, texts, opening time, a location and pictures. It,
 * its nested Location and PicUrl all implement Serializable, so a whole spot, pictures included,
 * can travel in an Intent or Bundle. TeamInfoBean reuses it as spot_info.
 */
package com.tallatro.net.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 景点：data.spotlist.showapi_res_body.pagebean.contentlist 中的一项
 */
public class ShowApiContent implements Serializable {
    String id;
    String name;
    String areaName;
    String address;
    String summary;
    String content;
    String opentime;
    /**
     * Coordinates here are strings and must be parsed before any arithmetic.
     */
    Location location;
    List<PicUrl> picList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public List<PicUrl> getPicList() {
        return picList;
    }

    public void setPicList(List<PicUrl> picList) {
        this.picList = picList;
    }

    /**
     * Uses lon where the model classes use lng, and stores text rather than doubles.
     */
    public static class Location implements Serializable {
        String lon;
        String lat;

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }
    }
}
