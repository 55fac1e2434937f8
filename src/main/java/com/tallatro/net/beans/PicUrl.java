/*
 * Serializable holder for one picture address, used in ShowApiContent's picList.
 */
package com.tallatro.net.beans;

import java.io.Serializable;

public class PicUrl implements Serializable {
    String picUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
