/*
 * Carries one integer type through EventBus; OkhttpObj.loadTeamInfo posts one with type 3.
 */
package com.tallatro.model;

/**
 * EventBus 事件：1 登录/刷新用户信息，2 退出登录（团队清空），3 团队创建成功，4 队员变动
 */
public class EventShow {
    int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
