/*
 * Holds one payment method as three strings; no checks are made here, and any string is stored as
 * given.
 */
package com.tallatro.model;

/**
 * 支付方式：name 为 ZFB / WX / YL / OTH，way 为空走原生下单、为 YL 走 H5 下单，url 为网页支付地址
 */
public class PayWay {
    String name;
    String way;
    String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWay() {
        return way;
    }

    public void setWay(String way) {
        this.way = way;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
