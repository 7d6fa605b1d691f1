package com.torrora.android.sdk.bean;

/**
 * Stand-in for the sign-in and billing SDK's role data: keeps what it is given.
 */
public class QGRoleInfo {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vipLevel;

    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setVipLevel(String vipLevel) { this.vipLevel = vipLevel; }

    @Override
    public String toString() {
        return "QGRoleInfo{roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", serverId=" + serverId + ", serverName=" + serverName + ", vipLevel=" + vipLevel + "}";
    }
}
