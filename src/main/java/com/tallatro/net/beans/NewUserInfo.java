/*
 * Holds one user's account fields as a Serializable bean: numeric flags and day counts as int,
 * identifiers, name, avatar, expiry and tips as String. Every field is package-private and is read
 * or written through a matching get/set pair that keeps the field's underscore name.
 */
package com.tallatro.net.beans;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so Java derives one from the class shape; adding,
 * removing or retyping a field changes it, and earlier serialized copies then fail to deserialize.
 */
public class NewUserInfo implements Serializable {
    int maptap;
    public int getMaptap() {
        return maptap;
    }

    public void setMaptap(int maptap) {
        this.maptap = maptap;
    }

    /**
     * Int fields default to 0 and String fields to null until a setter runs, so callers must treat
     * null text as absent.
     */
    int is_vip;
    int is_auditing;
    int can_mock;
    String id;
    String user_id;
    String nickname;
    String userno;
    String avatar;
    int can_use;

    public int getCan_use() {
        return can_use;
    }

    public void setCan_use(int can_use) {
        this.can_use = can_use;
    }

    /**
     * is_trail：是否体验期
     * used_days：已用天数
     * surplus_days：剩余天数
     * expire_time：到期时间
     * tips：描述
     */
    int is_trail;
    int used_days;
    int surplus_days;
    String expire_time;
    String tips;

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getIs_auditing() {
        return is_auditing;
    }

    public void setIs_auditing(int is_auditing) {
        this.is_auditing = is_auditing;
    }

    public int getCan_mock() {
        return can_mock;
    }

    public void setCan_mock(int can_mock) {
        this.can_mock = can_mock;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserno() {
        return userno;
    }

    public void setUserno(String userno) {
        this.userno = userno;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIs_trail() {
        return is_trail;
    }

    public void setIs_trail(int is_trail) {
        this.is_trail = is_trail;
    }

    public int getUsed_days() {
        return used_days;
    }

    public void setUsed_days(int used_days) {
        this.used_days = used_days;
    }

    public int getSurplus_days() {
        return surplus_days;
    }

    public void setSurplus_days(int surplus_days) {
        this.surplus_days = surplus_days;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
