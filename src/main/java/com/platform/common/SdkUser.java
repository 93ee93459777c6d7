/*
 * Holds a logged-in user: a fixed user id plus role details the game can set later. Only the id
 * comes from the server or the cache. Role strings start null and level starts at 0 until set.
 */
package com.platform.common;

public class SdkUser {

    /**
     * Final, and the only field AccountCache persists, so a user restored from the cache has
     * nothing but this id.
     */
    private final String userid;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private int level;
    private String profession;

    public SdkUser(String userid) {
        this.userid = userid;
    }

    public String getUserid() {
        return userid;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }
}
