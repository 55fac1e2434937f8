/*
 * Wraps the server's common reply: an integer code such as 200, a message, and data kept as a raw
 * string so that each caller parses it into its own type.
 */
package com.tallatro.net.beans;

/**
 * 服务器通用返回：{"code":200,"msg":"..","data":..}，data 以字符串取出后再解析
 */
public class BeanServerReturn {
    int code;
    String msg;
    String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
