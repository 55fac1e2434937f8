/*
 * Holds one team as the server sends it: its id, the leader's user id, the name, the spot chosen
 * at creation as a ShowApiContent, and the members as NewUserInfo entries. Ids are kept as
 * strings.
 */
package com.tallatro.net;

import com.tallatro.net.beans.NewUserInfo;
import com.tallatro.net.beans.ShowApiContent;

import java.util.List;

/**
 * 团队信息：user_id 为团长的用户 id，spot_info 为创建时提交的景点，team_member 为队员
 */
public class TeamInfoBean {
    String id;
    String user_id;
    String team_name;
    ShowApiContent spot_info;
    List<NewUserInfo> team_member;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public ShowApiContent getSpot_info() {
        return spot_info;
    }

    public void setSpot_info(ShowApiContent spot_info) {
        this.spot_info = spot_info;
    }

    public List<NewUserInfo> getTeam_member() {
        return team_member;
    }

    public void setTeam_member(List<NewUserInfo> team_member) {
        this.team_member = team_member;
    }
}
