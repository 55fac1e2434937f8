/*
 * Holds one search history entry: the keyword and its creation time, both stored as strings with
 * no conversion.
 */
package com.tallatro.model;

/**
 * 搜索历史，createtime 为秒数的字符串
 */
public class SearchHisBean {
    String searchkey;
    String createtime;

    public String getSearchkey() {
        return searchkey;
    }

    public void setSearchkey(String searchkey) {
        this.searchkey = searchkey;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
