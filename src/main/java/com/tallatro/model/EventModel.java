/*
 * Holds the integer type of an EventBus event, and offers only a getter for it.
 */
package com.tallatro.model;

/**
 * EventBus 事件，LoginTwoActivity 收到 type 2 时用微信 code 登录
 */
public class EventModel {
    int type;

    public int getType() {
        return type;
    }
}
