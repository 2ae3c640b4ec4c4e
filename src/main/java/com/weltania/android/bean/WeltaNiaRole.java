/*
 * Immutable description of a game character handed to WeltaNiaChannel.upRole; all six values are
 * strings stored exactly as passed, nulls included, since nothing here checks them.
 */
package com.weltania.android.bean;

public class WeltaNiaRole {
    private final String roleId, roleName, roleLevel, createTime, serverId, serverName;

    public WeltaNiaRole(String roleId, String roleName, String roleLevel, String createTime, String serverId, String serverName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        // No field is validated; the test expects a role with a null roleId to make the upload
        // fail.
        this.createTime = createTime;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    public String getRoleId() { return roleId; }

    public String getRoleName() { return roleName; }

    public String getRoleLevel() { return roleLevel; }

    public String getCreateTime() { return createTime; }

    public String getServerId() { return serverId; }

    public String getServerName() { return serverName; }
}
